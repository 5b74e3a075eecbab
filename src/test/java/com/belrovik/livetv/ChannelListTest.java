/*
 * These tests drive the channel list from home against the local service. Opening the list posts
 * pending view rows and empties tb_tvViews once the post succeeds. A search box filters the list
 * without regard to case. A tap records a view row, finishes the list and starts the player, and
 * Back from the player stamps end_time. The channels reload from the service after five minutes,
 * and Back from the list starts Activity_TV.
 */
package com.belrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrovik.livetv.Activity.Activity_TV;
import com.belrovik.livetv.Activity.You_Tube_View;
import com.belrovik.livetv.databases.DBResponseDataWrapper;
import com.belrovik.livetv.databases.DBTransactionFunctions;
import com.belrovik.livetv.stub.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {

	/** Opens the list from home with one pending view, and waits for the list to post it. */
	private Activity openList(Activity home) throws Exception {
		// This helper seeds one row and opens the list in the same way as the next method.
		Activity list = openListWithAPendingView(home);
		// A successful post empties tb_tvViews, so a zero count means the list's background post
		// has finished.
		AppRun.waitFor(() -> DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_tvViews").count == 0);
		return list;
	}

	/**
	 * One unsynced view row is seeded before the tap so that opening the list has something to
	 * post. Its end_time "0" and sync_status "0" match the row the list itself writes on a tap.
	 */
	private Activity openListWithAPendingView(Activity home) {
		ContentValues cv = new ContentValues();
		cv.put("tvname", "Daily News(English)");
		cv.put("start_time", System.currentTimeMillis());
		cv.put("end_time", "0");
		cv.put("sync_status", "0");
		DBTransactionFunctions.DB_InsertRow("tb_tvViews", cv);
		home.findViewById(R.id.livetv).performClick();
		return AppRun.next(home);
	}

	/**
	 * Each row is built through the adapter's getView, so the text follows the current filter
	 * whether or not it is on screen.
	 */
	private static List<String> rows(Activity list) {
		ListView view = (ListView) list.findViewById(R.id.list);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			rows.add(((TextView) view.getAdapter().getView(i, null, view)).getText().toString());
		}
		return rows;
	}

	private static DBResponseDataWrapper.ReadResponseData view() {
		return DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_tvViews").responsedata.get(0);
	}

	@Test
	public void tapOpensThePlayerWhichStampsTheViewWhenClosed() throws Exception {
		// The seeded row is posted and removed while the list opens, so later reads of row 0 see
		// only the row created by the tap.
		Activity list = openList(AppRun.home(AppRun.start(), "9876543210"));
		assertEquals(List.of("Daily News(English)", "Kids Zone(Hindi)", "Sports Live(English)"), rows(list));
		EditText search = (EditText) list.findViewById(R.id.search_tv);
		// "KIDS" in upper case still matches "Kids Zone(Hindi)", leaving it alone at position 0
		// for the click below.
		search.setText("KIDS");
		assertEquals(List.of("Kids Zone(Hindi)"), rows(list));

		shadowOf((ListView) list.findViewById(R.id.list)).performItemClick(0);
		assertEquals("Kids Zone(Hindi)", view().data.get("tvname"));
		assertEquals("0", view().data.get("end_time"));
		assertEquals("0", view().data.get("sync_status"));
		assertTrue(list.isFinishing());
		You_Tube_View player = (You_Tube_View) AppRun.next(list);
		// The tapped channel's id travels as the "id" extra and is then loaded into the WebView
		// URL.
		assertEquals("kdz0000002b", player.getIntent().getStringExtra("id"));
		assertTrue(shadowOf(player.player).getLastLoadedUrl().contains("kdz0000002b"));

		player.onBackPressed();
		assertNotEquals("0", view().data.get("end_time"));
		// Back from the player only stamps the row; it starts no other screen.
		assertNull(AppRun.started(player));
	}

	@Test
	public void openingPostsViewsThenReloadsChannelsAfterFiveMinutes() throws Exception {
		WebService service = AppRun.service();
		// The service is shared by the whole test run, so post counts are compared with a baseline
		// taken before this test's work.
		int posted = service.views.size();
		Activity home = AppRun.home(AppRun.start(), "9876543210");
		// Channel 3 is deleted after the start-up sync, so the list first shows two rows.
		DBTransactionFunctions.DB_DeleteRow("tb_live_tv", "Id=?", new String[] {"3"});
		Activity list = openList(home);
		assertEquals(posted + 1, service.views.size());
		assertEquals(2, rows(list).size());

		// Idling five minutes of main-looper time fires the list's reload, and the third row comes
		// back from the service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(3, rows(list).size());

		list.onBackPressed();
		assertEquals(Activity_TV.class.getName(), AppRun.started(list));
	}

	@Test
	public void viewsThatFailToPostAreKeptAndPostedNextTime() throws Exception {
		WebService service = AppRun.service();
		Activity home = AppRun.home(AppRun.start(), "9876543210");
		int posted = service.views.size();
		// With nothing answering, the post fails, and the seeded row must stay for the next
		// attempt.
		AppRun.reachable(false);
		// The thread snapshot lets join wait only for threads started by opening the list, so the
		// failed post has surely ended before the count is read.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		openListWithAPendingView(home);
		AppRun.join(before);
		assertEquals(1, DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_tvViews").count);

		AppRun.reachable(true);
		openList(home);
		// The kept row and the newly seeded one are both posted, so the count is two more than the
		// baseline.
		assertEquals(posted + 2, service.views.size());
	}

	@Test
	public void searchIgnoresCaseAndBlankOrXShowsAll() throws Exception {
		Activity list = openList(AppRun.home(AppRun.start(), "9876543210"));
		EditText search = (EditText) list.findViewById(R.id.search_tv);
		// Two of the three labels contain "English", compared without case.
		search.setText("english");
		assertEquals(2, rows(list).size());
		search.setText("weather");
		assertEquals(0, rows(list).size());
		// A search of only spaces counts as blank and shows every channel.
		search.setText("   ");
		assertEquals(3, rows(list).size());
		search.setText("news");
		// The x button clears the search text, and the list returns to all three channels.
		list.findViewById(R.id.search_x).performClick();
		assertEquals("", search.getText().toString());
		assertEquals(3, rows(list).size());
	}
}
