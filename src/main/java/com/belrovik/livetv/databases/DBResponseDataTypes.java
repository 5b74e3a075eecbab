/*
 * Result holders for database calls. ReadResponse pairs a row count with a list of per-row maps
 * that starts empty, so callers can add rows at once; the max, update and insert holders each wrap
 * one value that stays null until it is set.
 */
package com.belrovik.livetv.databases;

import java.util.ArrayList;

public class DBResponseDataTypes {

	public static class ReadResponse extends Response {
		public ArrayList<DBResponseDataWrapper.ReadResponseData> responsedata;

		public ReadResponse() {
			responsedata = new ArrayList<DBResponseDataWrapper.ReadResponseData>();
		}
	}

	public static class ReadMAXResponse {
		public DBResponseDataWrapper.ReadMAXResponseData responsedata;
	}

	public static class UpdateResponse {
		public DBResponseDataWrapper.UpdateResponseData responsedata;
	}

	public static class InserResponse {
		public DBResponseDataWrapper.InsertResponseData responsedata;
	}

	public static class Response {
		/**
		 * Set from the cursor's row count by DB_ReadRowusingQuery.
		 */
		public int count;
	}
}
