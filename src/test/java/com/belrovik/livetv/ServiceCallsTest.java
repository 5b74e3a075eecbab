/*
 * These tests call Sync and the database helpers directly after an online start. They cover
 * feedback and view posting with their sync_status marks, parsing of scroll events, and channel
 * look-up by number. They also cover the one-hour feedback rule and how DatabaseUtil's shared
 * handle stays open or closes as callers release their references.
 */
package com.belrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.belrovik.livetv.Activity.MainActivity;
import com.belrovik.livetv.Sync_Utility.Sync;
import com.belrovik.livetv.Sync_Utility.SyncResponseDatatypes;
import com.belrovik.livetv.Utilities.Utility;
import com.belrovik.livetv.databases.DBTransactionFunctions;
import com.belrovik.livetv.databases.DatabaseUtil;
import com.belrovik.livetv.stub.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {

	/**
	 * This helper inserts one unsynced feedback row whose creation time is the given millisecond
	 * value.
	 */
	private static void feedback(String phone, long created) {
		ContentValues cv = new ContentValues();
		cv.put("customer_phone", phone);
		cv.put("created_timestamp", created);
		cv.put("sync_status", "0");
		DBTransactionFunctions.DB_InsertRow("tb_Feedback", cv);
	}

	@Test
	public void pendingFeedbackIsPostedAndMarkedSynced() throws Exception {
		WebService service = AppRun.service();
		MainActivity main = AppRun.start();
		// The service keeps entries from earlier tests, so a baseline is taken first.
		int posted = service.feedback.size();
		feedback("9876543210", System.currentTimeMillis());
		assertTrue(Sync.postfeedbackTable(main));
		assertEquals(posted + 1, service.feedback.size());
		assertEquals("1", DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_Feedback")
				.responsedata.get(0).data.get("sync_status"));
		// With no row left at "0", a second post has nothing to send and returns false.
		assertFalse(Sync.postfeedbackTable(main));
	}

	@Test
	public void scrollDataIsParsed() throws Exception {
		SyncResponseDatatypes.SyncScrollResponseData events = Sync.Get_Scrolldata(AppRun.start());
		assertTrue(events.isSuccess());
		assertEquals(2, events.data.size());
		// The fields are kept as the strings the service sends, including the two times.
		assertEquals("3", events.data.get(1).channel_id);
		assertEquals("1796007200000", events.data.get(1).start_time);
		assertEquals("1796014400000", events.data.get(1).end_time);
		assertEquals("Cup final", events.data.get(1).event_details);
	}

	@Test
	public void channelIsFoundByItsNumber() throws Exception {
		AppRun.start();
		// The result lists id, name and language in that order; an unknown number gives an empty
		// list rather than null.
		assertEquals(List.of("kdz0000002b", "Kids Zone", "Hindi"), DBTransactionFunctions.getChannelID("2"));
		assertTrue(DBTransactionFunctions.getChannelID("99").isEmpty());
	}

	@Test
	public void oneCallersCloseLeavesAnotherCallersHandleOpen() throws Exception {
		AppRun.start();
		// This caller's extra reference keeps the handle open while getConfigvalue takes and gives
		// back its own, so the count query still works afterwards.
		SQLiteDatabase held = DatabaseUtil.getDatabaseInstance();
		DBTransactionFunctions.getConfigvalue("phone");
		assertEquals(3, DatabaseUtils.queryNumEntries(held, "tb_live_tv"));
		DatabaseUtil.closeResource(held, null, null);
	}

	@Test
	public void syncReadGivesBackItsHandle() throws Exception {
		MainActivity main = AppRun.start();
		SQLiteDatabase db = DatabaseUtil.getDatabaseInstance();
		// Once the test's reference and the sync read's reference are both released, re-creating
		// DBTransactionFunctions is expected to leave the handle closed. That holds only when
		// getDataForSync gave back every reference it took.
		DatabaseUtil.closeResource(db, null, null);
		Utility.getDataForSync("tb_tvViews", "sync_status", "0");
		new DBTransactionFunctions(main);
		assertFalse(db.isOpen());
	}

	@Test
	public void feedbackIsHeldToOneAnHour() throws Exception {
		AppRun.start();
		// True means a new feedback is allowed. A row created now blocks that phone. A row exactly
		// an hour old no longer blocks it. The hour is counted separately for each phone.
		assertTrue(DBTransactionFunctions.CheckLast_feedback_Time("9876543210"));
		feedback("9876543210", System.currentTimeMillis());
		assertFalse(DBTransactionFunctions.CheckLast_feedback_Time("9876543210"));
		feedback("9123456780", System.currentTimeMillis() - 60 * 60 * 1000);
		assertTrue(DBTransactionFunctions.CheckLast_feedback_Time("9123456780"));
		feedback("9123456780", System.currentTimeMillis());
		assertFalse(DBTransactionFunctions.CheckLast_feedback_Time("9123456780"));
	}

	@Test
	public void viewsAreMarkedSyncedOnlyWhenPosted() throws Exception {
		MainActivity main = AppRun.start();
		ContentValues cv = new ContentValues();
		cv.put("tvname", "Daily News(English)");
		cv.put("sync_status", "0");
		DBTransactionFunctions.DB_InsertRow("tb_tvViews", cv);
		AppRun.reachable(false);
		// When the service is unreachable, the post returns false and leaves the row at "0" so a
		// later call retries it.
		assertFalse(Sync.postViewlistTable(main));
		AppRun.reachable(true);
		assertTrue(Sync.postViewlistTable(main));
		assertEquals("1", DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_tvViews")
				.responsedata.get(0).data.get("sync_status"));
		// The row is now marked "1", so nothing is left to post.
		assertFalse(Sync.postViewlistTable(main));
	}
}
