/*
 * These tests check the launcher against the local service. An online start syncs complaint types
 * and channels, and the phone field starts empty. Submit stores the phone and opens Activity_TV. A
 * later launch, even offline, shows the stored phone. An offline launch skips the sync, and an
 * empty phone only toasts.
 */
package com.belrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belrovik.livetv.Activity.Acivity_list_Tv;
import com.belrovik.livetv.Activity.Activity_Complaint;
import com.belrovik.livetv.Activity.Activity_TV;
import com.belrovik.livetv.Activity.MainActivity;
import com.belrovik.livetv.databases.DBTransactionFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startSyncsStoresThePhoneAndOpensHome() throws Exception {
		MainActivity main = AppRun.start();
		// getComplaintType returns one entry besides the three synced types, matching the four
		// spinner entries seen in ComplaintTest.
		assertEquals(3, DBTransactionFunctions.getComplaintType().size() - 1);
		assertEquals(3, DBTransactionFunctions.getTVModel().size());
		assertEquals("", main.phone.getText().toString());

		Activity home = AppRun.home(main, "9876543210");
		assertEquals(Activity_TV.class, home.getClass());
		assertEquals("9876543210", DBTransactionFunctions.getConfigvalue("phone"));
		// The test goes offline so the second launch only reads the database and starts no new
		// sync.
		AppRun.online(false);
		assertEquals("9876543210", Robolectric.setupActivity(MainActivity.class).phone.getText().toString());

		home.findViewById(R.id.livetv).performClick();
		assertEquals(Acivity_list_Tv.class.getName(), AppRun.started(home));
		home.findViewById(R.id.complaint).performClick();
		Intent complaint = shadowOf(home).getNextStartedActivity();
		assertEquals(Activity_Complaint.class.getName(), complaint.getComponent().getClassName());
		// The complaint intent carries the phone stored by the submit above.
		assertEquals("9876543210", complaint.getStringExtra("phone"));
	}

	@Test
	public void emptyPhoneStaysWithAToastAndOfflineSkipsTheSync() throws Exception {
		// The service is started only so a URL is set; because the launch is offline, the sync
		// never runs and the channel table stays empty.
		AppRun.service();
		AppRun.online(false);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.submit.performClick();
		assertEquals("Enter Customer Mobile ", ShadowToast.getTextOfLatestToast());
		assertNull(AppRun.started(main));
		assertEquals(0, DBTransactionFunctions.getTVModel().size());
	}
}
