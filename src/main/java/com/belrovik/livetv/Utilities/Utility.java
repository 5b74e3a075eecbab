/*
 * Holds app-wide static settings, including the email subject and the database name and version,
 * along with helper methods. The helpers show or dismiss a shared progress dialog, run a daily
 * sync through three Sync calls, export matching table rows as JSON, check for a connected network
 * and read the device's Android ID. Only dailySync needs an instance, because it uses the context
 * given to the constructor; every other member is static.
 */
package com.belrovik.livetv.Utilities;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.belrovik.livetv.Sync_Utility.Sync;
import com.belrovik.livetv.databases.DatabaseUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utility {

	public static String EMAIL_SUBJUCT = "Cable Links- Contact from App ";
	public static String EMAIL_COMPANY_NAME = "";
	public static String EMAIL_BODY = "";
	public static String DB_NAME = "cable_support";
	/**
	 * DBTransactionFunctions passes DB_NAME and DB_VERSION to DatabaseUtil.init when it is
	 * constructed.
	 */
	public static int DB_VERSION = 1;

	/**
	 * Read only by dailySync, and it stays null when the no-argument constructor is used.
	 */
	Context context;

	public Utility(Context context) {

		this.context = context;
	}

	public Utility() {
	}

	/**
	 * Keeps the dialog from the latest "on" call so that a later "off" can dismiss it. If "off"
	 * comes before any "on", a NullPointerException is thrown here, caught below and printed.
	 */
	static ProgressDialog dialog;

	// Shows ("on") or dismisses ("off") a shared indeterminate progress dialog
	public static void ProgressManager(Context con, String value, String message) {
		try {

			// A value other than "on" or "off" does nothing.
			switch (value) {
			case "on":
				dialog = new ProgressDialog(con);
				dialog.setProgressNumberFormat(null);
				dialog.setMessage(message + "....");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setProgressPercentFormat(null);
				dialog.setProgress(2);
				dialog.setIndeterminate(true);
				// The back button cannot close the dialog, so the caller must send "off" to remove
				// it.
				dialog.setCancelable(false);
				dialog.show();

				break;
			case "off":
				dialog.dismiss();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches complaint types, then live TV, then posts the feedback table using the stored
	 * context.
	 */
	public void dailySync() {
		Sync.Getcomplaint_type();
		Sync.GetLive_TV();
		Sync.postfeedbackTable(context);
	}

	/**
	 * The WHERE clause is built by concatenation and value is inserted as-is, so a text value must
	 * carry its own quotes. For example, table "t", condition "c" and value "0" give "SELECT *
	 * from t where c =0". Each row becomes a JSONObject of column name to string, and the result
	 * is an empty array if there are no rows or an error occurs.
	 */
	public static JSONArray getDataForSync(String table, String condition,
			String value) {
		JSONArray json = new JSONArray();
		SQLiteDatabase db = null;
		Cursor cursor1 = null;
		try {
			db = DatabaseUtil.getDatabaseInstance();
			cursor1 = db.rawQuery("SELECT * from " + table + " where "
					+ condition + " =" + value, null);
			cursor1.moveToFirst();
			if (cursor1.getCount() > 0) {
				while (!cursor1.isAfterLast()) {
					JSONObject row = new JSONObject();

					for (int i = 0; i < cursor1.getColumnCount(); i++) {
						row.put(cursor1.getColumnName(i),
								cursor1.getString(i));
					}

					json.put(row);
					cursor1.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on success and on failure alike, so the database and cursor are released either
			// way.
			DatabaseUtil.closeResource(db, null, cursor1);
		}
		return json;
	}

	/**
	 * Returns true only if a network whose type name is WIFI or MOBILE (case ignored) is
	 * connected; other types are never counted.
	 */
	public static boolean CheckNet(Context context) {
		boolean result = false;
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		result = haveConnectedWifi || haveConnectedMobile;
		return result;
	}
	/**
	 * Returns Settings.Secure.ANDROID_ID for this device.
	 */
	public static String getDeviceId(Context con) {
		String android_id = Settings.Secure.getString(con.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return android_id;
	}
}
