/*
 * Talks to a single JSON-over-HTTP endpoint: each static method builds a small JSON object whose
 * process key names the operation, posts it with Apache HttpClient and parses the reply with Gson
 * into one of the SyncResponseDatatypes classes. The complaint-type and live-TV downloads replace
 * the matching local table with the server's list. The upload methods take rows from
 * Utility.getDataForSync for sync_status 0 and send them under the data key, and the view and
 * feedback uploads set sync_status to 1 after a successful reply. Every method catches its own
 * exceptions and reports failure as false or null instead of throwing, and each call blocks on the
 * network, so none should run on the Android main thread.
 */
package com.belrovik.livetv.Sync_Utility;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.belrovik.livetv.Utilities.Utility;
import com.belrovik.livetv.databases.DBTransactionFunctions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class Sync {

	Context context;
	private static String DEV_ID = "device_Id";
	private static String USER_ID = "user_id";
	private static String LASTSYNC_TIME = "last_sync";
	private static String DATA = "data";
	/**
	 * Key that names the operation in every request body; the methods that don't use this constant
	 * write the same key as the literal "process".
	 */
	private static String TABLE = "process";
	/**
	 * Endpoint for all requests, taken from the livetv.url system property when it is set and
	 * otherwise from the built-in default.
	 */
	private static String URL = System.getProperty("livetv.url", "http://tvservice.example/login/mobile_help");

	public static long start_sync;

	static JsonObject jsonInObj;
	JsonArray jsonINArray;
	JsonObject jsonSyncObj;
	JsonArray jsonSyncArray;

	String lastsynctime = "0";

	/**
	 * Posts process=operator with the given phone and returns the parsed reply, or null when the
	 * request or parsing throws. A reply without a status field still parses, with status left at
	 * the failed code, so callers should test isSuccess before reading data.
	 */
	public static  SyncResponseDatatypes.SyncOperatorResponseData Operator_Search(String phone) {
		SyncResponseDatatypes.SyncOperatorResponseData response = null;
		try{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("process", "operator");
			jsonobj.put("phone", phone);
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			StringEntity se = new StringEntity(jsonobj.toString());
			httppost.setEntity(se);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			System.out.print(jsonobj.toString());

			// Blocks until the server answers; any I/O error goes to the outer catch and the
			// method returns null.
			HttpResponse res = httpclient.execute(httppost);
			if (res != null) {
				String str_result = EntityUtils.toString(res.getEntity());
				try {
					response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncOperatorResponseData.class);
				}catch(Exception e){Log.e("Result Error  :", e.toString());}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Uploads pending complaint rows tagged with the operator's server id. It returns null both on
	 * failure and when there are no pending rows, because then no request is sent. The local
	 * jsonInObj hides the static field of the same name, so each call builds its own body.
	 */
	public static  SyncResponseDatatypes.SyncComplaintResponseData postComplaintTable(String opt_serverid) {
		SyncResponseDatatypes.SyncComplaintResponseData response = null;
		JSONArray jsonOutArray = new JSONArray();
		JSONObject jsonInObj = new JSONObject();
		try {
			jsonInObj.put(TABLE, "complaints");
			jsonInObj.put("operator_serverid",opt_serverid);
			// The result of getDataForSync replaces the empty array created above, and its length
			// decides whether anything is sent.
			jsonOutArray = Utility.getDataForSync("tb_Complaints","sync_status","0");
			if(jsonOutArray.length()>0){
				jsonInObj.put("data", jsonOutArray);
				Log.i("JSON ",jsonOutArray.toString());
				System.out.print("JSON RESULT : "+jsonOutArray.toString());
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(URL);
				StringEntity se = new StringEntity(jsonInObj.toString());
				httppost.setEntity(se);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				System.out.print(jsonOutArray);

				HttpResponse res = httpclient.execute(httppost);
				if (res != null) {
					String str_result = EntityUtils.toString(res.getEntity());
					try {
						response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncComplaintResponseData.class);
					}catch(Exception e){Log.e("Result Error  :", e.toString());}
					Log.i("JSON sync :",str_result);
					System.out.print("JSON Sync RESULT : "+str_result);
					if(response.isSuccess()){

					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Downloads the complaint type list and, on a successful status, replaces tb_complaint_type
	 * with it. It returns true once the status is successful, even if some rows fail to insert,
	 * and false otherwise.
	 */
	public static  boolean Getcomplaint_type() {
		try{
			SyncResponseDatatypes.SyncComplaintTypeResponseData response = null;
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("process", "complaints_type");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			StringEntity se = new StringEntity(jsonobj.toString());
			httppost.setEntity(se);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			System.out.print(jsonobj.toString());

			HttpResponse res = httpclient.execute(httppost);
			if (res != null) {

				String str_result = EntityUtils.toString(res.getEntity());
				try {
					response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncComplaintTypeResponseData.class);
				}catch(Exception e){Log.e("Result Error  :", e.toString());}
				if (response.isSuccess()) {
					// Clearing before inserting makes the table mirror the server list: a success
					// with an empty data array leaves the table empty and still returns true.
					DBTransactionFunctions.DB_ClearTable("tb_complaint_type");
					try{
						if(response.data.size()>0){
							for(int i=0;i<response.data.size();i++){
								// Each insert has its own catch, so one bad row is skipped and the
								// loop goes on to the next.
								try{
									ContentValues cv = new ContentValues();
									cv.put("Id", response.data.get(i).type_id);
									cv.put("complaint_type", response.data.get(i).type);
									DBTransactionFunctions.DB_InsertRow("tb_complaint_type",cv);

								}catch (Exception e) {e.printStackTrace();}
							}
						}
					}catch (Exception e) {e.printStackTrace();}
					return true;
				} else {
					System.out.print(res.toString());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Same download-and-replace flow as Getcomplaint_type, applied to tb_live_tv.
	 */
	public static  boolean GetLive_TV() {
		try{
			SyncResponseDatatypes.SyncTVResponseData response = null;
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("process", "live_tv");
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			StringEntity se = new StringEntity(jsonobj.toString());
			httppost.setEntity(se);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			System.out.print(jsonobj.toString());

			HttpResponse res = httpclient.execute(httppost);
			if (res != null) {
				String str_result = EntityUtils.toString(res.getEntity());
				try {
					response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncTVResponseData.class);
				}catch(Exception e){Log.e("Result Error  :", e.toString());}
				if (response.isSuccess()) {
					DBTransactionFunctions.DB_ClearTable("tb_live_tv");
					try{
						if(response.data.size()>0){
							for(int i=0;i<response.data.size();i++){
								try{
									ContentValues cv = new ContentValues();
									// The channel number becomes the row Id and the server's ID is
									// kept separately as tvid; for example, an item with CH_NO 12
									// and ID 7 is stored with Id 12 and tvid 7.
									cv.put("Id", response.data.get(i).CH_NO);
									cv.put("tvname", response.data.get(i).CHANEL_NAME);
									cv.put("tvlanguage", response.data.get(i).LANGUAGE);
									cv.put("tvid", response.data.get(i).ID);
									cv.put("type", response.data.get(i).TYPE);
									DBTransactionFunctions.DB_InsertRow("tb_live_tv",cv);

								}catch (Exception e) {e.printStackTrace();}
							}
						}
					}catch (Exception e) {e.printStackTrace();}
					return true;
				} else {
					System.out.print(res.toString());
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uploads pending view rows with the device id. It returns true only after a successful reply
	 * and after every posted row has been marked; false covers no pending rows, a non-success
	 * status and any exception.
	 */
	public static  boolean postViewlistTable(Context context) {
		SyncResponseDatatypes.SyncComplaintResponseData response = null;
		JSONArray jsonOutArray = new JSONArray();
		JSONObject jsonInObj = new JSONObject();
		try {
			jsonInObj.put(TABLE, "viewlist");
			// The key is the literal string DEV_ID, not the value of the DEV_ID constant.
			jsonInObj.put("DEV_ID", Utility.getDeviceId(context));
			jsonOutArray = Utility.getDataForSync("tb_tvViews","sync_status","0");
			if(jsonOutArray.length()>0){
				jsonInObj.put(DATA, jsonOutArray);
				Log.i("JSON ",jsonOutArray.toString());
				System.out.print("JSON RESULT : "+jsonOutArray.toString());
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(URL);
				StringEntity se = new StringEntity(jsonInObj.toString());

				httppost.setEntity(se);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				System.out.print(jsonOutArray);

				HttpResponse res = httpclient.execute(httppost);
				if (res != null) {
					String str_result = EntityUtils.toString(res.getEntity());
					try {
						response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncComplaintResponseData.class);
					}catch(Exception e){Log.e("Result Error  :", e.toString());}
					Log.i("JSON sync :",str_result);
					System.out.print("JSON Sync RESULT : "+str_result);
					if(response.isSuccess()){
						// mark the posted view rows as uploaded
						ContentValues cv = new ContentValues();
						cv.put("sync_status","1");
						// Rows are marked by the Id value in each posted JSON object, so only what
						// was actually sent is marked. If an object lacks Id, getString throws,
						// the catch returns false, and rows marked before it stay marked.
						for(int i=0;i<jsonOutArray.length();i++){
							DBTransactionFunctions.UpdateSyncStatus("tb_tvViews",cv,"Id",jsonOutArray.getJSONObject(i).getString("Id"));
						}
						return true;
					}
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Uploads pending feedback rows with the device id. Every path except a successful reply
	 * returns false, including an empty pending set and any exception.
	 */
	public static  boolean postfeedbackTable(Context context) {
		SyncResponseDatatypes.SyncComplaintResponseData response = null;
		JSONArray jsonOutArray = new JSONArray();
		JSONObject jsonInObj = new JSONObject();
		try {
			jsonInObj.put(TABLE, "feedback");
			jsonInObj.put("DEV_ID", Utility.getDeviceId(context));
			jsonOutArray = Utility.getDataForSync("tb_Feedback","sync_status","0");
			if(jsonOutArray.length()>0){
				jsonInObj.put(DATA, jsonOutArray);
				Log.i("JSON ",jsonOutArray.toString());
				System.out.print("JSON RESULT : "+jsonOutArray.toString());
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(URL);
				StringEntity se = new StringEntity(jsonInObj.toString());

				httppost.setEntity(se);
				httppost.setHeader("Accept", "application/json");
				httppost.setHeader("Content-type", "application/json");
				System.out.print(jsonOutArray);

				HttpResponse res = httpclient.execute(httppost);
				if (res != null) {
					String str_result = EntityUtils.toString(res.getEntity());
					try {
						response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncComplaintResponseData.class);
					}catch(Exception e){Log.e("Result Error  :", e.toString());}
					Log.i("JSON sync :",str_result);
					System.out.print("JSON Sync RESULT : "+str_result);
					if(response.isSuccess()){
						// mark the synced feedback row as uploaded
						String id = DBTransactionFunctions.getFeedbackID();
						ContentValues cv = new ContentValues();
						cv.put("sync_status","1");
						DBTransactionFunctions.UpdateSyncStatus("tb_Feedback",cv,"Id",id);
						return true;
					}
				}else {
					return false;
				}
			}else{
				return false;
			}
		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	/**
	 * Posts process=scrolldata with the device id and returns the parsed reply, or null if the
	 * request or parsing throws; each data item carries a channel id, start and end times and
	 * event details.
	 */
	public static  SyncResponseDatatypes.SyncScrollResponseData Get_Scrolldata(Context context) {
		SyncResponseDatatypes.SyncScrollResponseData response = null;

		try{
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("process", "scrolldata");
			jsonobj.put("DEV_ID", Utility.getDeviceId(context));

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(URL);
			StringEntity se = new StringEntity(jsonobj.toString());
			httppost.setEntity(se);
			httppost.setHeader("Accept", "application/json");
			httppost.setHeader("Content-type", "application/json");
			System.out.print(jsonobj.toString());
			HttpResponse res = httpclient.execute(httppost);
			if (res != null) {
				String str_result = EntityUtils.toString(res.getEntity());
				try {
					response = new Gson().fromJson(str_result, SyncResponseDatatypes.SyncScrollResponseData.class);
				}catch(Exception e){Log.e("Result Error  :", e.toString());}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

}
