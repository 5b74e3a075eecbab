/*
 * Payloads wrapped by the response types: an int for max and update results, a long row id for
 * inserts, and a map from column name to string for each row read, which starts empty.
 */
package com.belrovik.livetv.databases;

import java.util.HashMap;

public class DBResponseDataWrapper {
	public static class ReadMAXResponseData {
		public int data;
	}

	public static class UpdateResponseData {
		public int data;
	}

	public static class InsertResponseData {
		public long data;
	}

	public static class ReadResponseData {
		public HashMap<String, String> data;

		public ReadResponseData() {
			data = new HashMap<String, String>();
		}
	}
}
