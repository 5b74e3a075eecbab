package com.belrovik.livetv;

import com.belrovik.livetv.Activity.MainActivity;
import com.belrovik.livetv.databases.DBTransactionFunctions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this machine, where Robolectric is its host: launches MainActivity online,
 * against the web-service stand-in on 127.0.0.1, and prints what its daily sync brought.
 * Run it with: mvn -q test -Dtest=LiveTvStart
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvStart {

	@Test
	public void start() throws Exception {
		// start() brings up the service first, so livetv.url is set by the time it is printed.
		MainActivity main = AppRun.start();
		System.out.println("\nLiveTV started at " + System.getProperty("livetv.url"));
		System.out.println("stored phone: '" + main.phone.getText() + "'");
		// The list includes the spinner's leading "--SELECT--" entry.
		System.out.println("complaint types: " + DBTransactionFunctions.getComplaintType());
		for (modelData channel : DBTransactionFunctions.getTVModel()) {
			System.out.println("channel: " + channel.getTVname() + " -> " + channel.getId());
		}
	}
}
