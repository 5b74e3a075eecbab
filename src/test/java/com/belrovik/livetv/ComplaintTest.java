/*
 * These tests drive the complaint screen from home against the local service. Opening the screen
 * looks up the operator by the stored phone. Submit checks the fields in a fixed order and allows
 * one complaint per hour. The service refuses a repeat of the same phone, type and text. A
 * complaint is stored with sync_status "1" only once the service accepts it, is then texted to the
 * operator by SMS, and leads on to Activity_TV.
 */
package com.belrovik.livetv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.telephony.SmsManager;

import com.belrovik.livetv.Activity.Activity_Complaint;
import com.belrovik.livetv.Activity.Activity_TV;
import com.belrovik.livetv.Activity.MainActivity;
import com.belrovik.livetv.databases.DBResponseDataTypes;
import com.belrovik.livetv.databases.DBTransactionFunctions;
import com.belrovik.livetv.stub.WebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

	/** Opens the complaint screen from home, as the app does, and waits for the operator look-up. */
	private static Activity_Complaint open(Activity home, boolean online) throws Exception {
		// Network state is set before the screen opens because the screen checks connectivity when
		// it is created.
		AppRun.online(online);
		home.findViewById(R.id.complaint).performClick();
		Activity_Complaint screen = (Activity_Complaint) AppRun.next(home);
		// The look-up runs behind a progress dialog, and the dialog's dismissal marks that the
		// background call is done.
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	/** Picks the spinner's entry, types the text, submits, and waits for the screen's answer. */
	private static String submit(Activity_Complaint screen, int type, String text) throws Exception {
		screen.complainttype.setSelection(type);
		screen.cust_complaint.setText(text);
		// The toast state is reset so the wait below ends only on a toast raised by this submit.
		ShadowToast.reset();
		screen.submit.performClick();
		// Validation failures only toast, while a real submit also shows a dialog, so both
		// conditions together mean the database and the service reflect the submit.
		AppRun.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	private static DBResponseDataTypes.ReadResponse complaints() {
		return DBTransactionFunctions.DB_ReadRowusingQuery("select * from tb_Complaints");
	}

	@Test
	public void complaintIsRegisteredPostedAndTextedToTheOperator() throws Exception {
		WebService service = AppRun.service();
		Activity_Complaint screen = open(AppRun.home(AppRun.start(), "9876543210"), true);
		// Phone 9876543210 matches one operator, whose name, phone and server id fill the screen.
		assertEquals("City Cable Network", screen.opt_name.getText().toString());
		assertEquals("9000000011", screen.opt_phone.getText().toString());
		assertEquals("11", Activity_Complaint.opt_serverid);
		List<String> types = new ArrayList<>();
		for (int i = 0; i < screen.complainttype.getCount(); i++) {
			types.add((String) screen.complainttype.getItemAtPosition(i));
		}
		// Position 0 is a prompt, so spinner position 2 is Billing, and its type id "2" is stored.
		assertEquals(List.of("--SELECT--", "No Signal", "Billing", "Poor Picture"), types);

		assertEquals("Complaint Registered", submit(screen, 2, "Charged twice"));
		assertEquals("1", complaints().responsedata.get(0).data.get("sync_status"));
		assertEquals("2", complaints().responsedata.get(0).data.get("complaint_typeid"));
		assertEquals("Charged twice", service.complaints.get(service.complaints.size() - 1)
				.getAsJsonObject().get("customer_complain_text").getAsString());
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("9000000011", sms.getDestinationAddress());
		// The message is "Cbl-issue-" plus the type name, then the complaint text, then "P:" with
		// the customer phone, one per line.
		assertEquals("Cbl-issue-Billing\nCharged twice\nP:9876543210", sms.getText());
		assertEquals(Activity_TV.class.getName(), AppRun.started(screen));
	}

	@Test
	public void oneComplaintAnHourAndTheServiceRefusesARepeat() throws Exception {
		Activity home = AppRun.home(AppRun.start(), "9876543211");
		// After one complaint is registered, a second one within the hour is refused locally and
		// stores nothing.
		assertEquals("Complaint Registered", submit(open(home, true), 1, "No signal at night"));

		assertEquals("Complaint has been registered past one hour.Please try again later",
				submit(open(home, true), 1, "No signal at night"));
		assertEquals(1, complaints().count);

		ContentValues cv = new ContentValues();
		cv.put("created_timestamp", System.currentTimeMillis() - 2 * 60 * 60 * 1000);
		// A null where clause updates every row; there is only one, and it is backdated two hours
		// so the local check passes.
		DBTransactionFunctions.DB_UpdateRow("tb_Complaints", cv, null, null);
		// The service refuses the same phone, type and text as already existing, and no new row is
		// kept.
		assertEquals("Complaint already exists", submit(open(home, true), 1, "No signal at night"));
		assertEquals(1, complaints().count);
		// A different type and text are accepted, and that restarts the one-hour wait for the next
		// complaint.
		assertEquals("Complaint Registered", submit(open(home, true), 2, "Charged twice"));
		assertEquals("Complaint has been registered past one hour.Please try again later",
				submit(open(home, true), 3, "Blurry picture"));
	}

	@Test
	public void unknownPhoneIsNotFoundAndSubmitNamesTheFirstEmptyField() throws Exception {
		// 9000012345 matches no operator, so the server id is "0" and the operator fields are left
		// for typing.
		Activity_Complaint screen = open(AppRun.home(AppRun.start(), "9000012345"), true);
		assertEquals("No Registered Operators Found\nPlease enter your operator details",
				ShadowToast.getTextOfLatestToast());
		assertEquals("0", Activity_Complaint.opt_serverid);
		ShadowToast.reset();
		// Sync repeats the look-up, shows exactly one toast and leaves the name empty.
		screen.sync.performClick();
		AppRun.waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals("", screen.opt_name.getText().toString());

		// Submit names the first empty field in this order: operator name, operator phone,
		// customer mobile, complaint.
		assertEquals("Enter Operator Name", submit(screen, 1, ""));
		screen.opt_name.setText("Local Cable");
		assertEquals("Enter Operator Phone", submit(screen, 1, ""));
		screen.opt_phone.setText("9000000099");
		// The customer phone arrives filled from the extra, so it is cleared here to reach its
		// check.
		screen.cust_phone.setText("");
		assertEquals("Enter Customer Mobile ", submit(screen, 1, ""));
		screen.cust_phone.setText("9000012345");
		assertEquals("Enter Complaint", submit(screen, 1, ""));
		// None of the refused submits stored a row.
		assertEquals(0, complaints().count);
	}

	@Test
	public void offlineOrUnreachableSubmitKeepsNothing() throws Exception {
		// Opening while offline reports no connection and fills nothing, so the operator details
		// are typed by hand.
		Activity_Complaint screen = open(AppRun.home(AppRun.start(), "9876543210"), false);
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		screen.opt_name.setText("City Cable Network");
		screen.opt_phone.setText("9000000011");
		assertEquals("No Internet Connection", submit(screen, 3, "Blurry picture"));
		assertEquals(0, complaints().count);
		AppRun.online(true);
		AppRun.reachable(false);
		// When online with nothing answering, the post fails, and no row remains.
		assertEquals("Complaint not registered. Please try again later", submit(screen, 3, "Blurry picture"));
		assertEquals(0, complaints().count);

		screen.onBackPressed();
		// Back from this screen starts MainActivity, not Activity_TV.
		assertEquals(MainActivity.class.getName(), AppRun.started(screen));
	}
}
