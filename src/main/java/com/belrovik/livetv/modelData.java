/*
 * Holds one channel's name and id, set once in the constructor, with no setters.
 */
package com.belrovik.livetv;

public class modelData {

	private String tvname;
	private String tvid;

	public modelData(String tv_name, String id) {
		tvname = tv_name;
		tvid = id;

	}

	public String getTVname() {
		return tvname;
	}

	public String getId() {
		return tvid;
	}
}
