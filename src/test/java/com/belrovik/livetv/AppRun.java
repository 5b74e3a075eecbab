package com.belrovik.livetv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.belrovik.livetv.Activity.MainActivity;
import com.belrovik.livetv.Sync_Utility.Sync;
import com.belrovik.livetv.stub.WebService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as its launcher does: the web-service stand-in on 127.0.0.1, the network state a
 * phone reports, and MainActivity with its daily sync.
 */
public class AppRun {

	public static WebService service() throws Exception {
		// WebService.start creates the service once per JVM. Every caller gets the same instance,
		// and posted rows pile up across tests, so tests count from a baseline.
		return WebService.start();
	}

	/** Points Sync at the stand-in, or at a free port on this machine where nothing answers. */
	public static void reachable(boolean up) throws Exception {
		// livetv.url is only set once WebService.start has run, so service() must come before
		// reachable(true).
		String url = System.getProperty("livetv.url");
		if (!up) {
			// Port 0 picks a free port. The socket closes at the end of this block, so nothing
			// listens there and connections are refused.
			try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
				url = "http://127.0.0.1:" + free.getLocalPort() + "/login/mobile_help";
			}
		}
		// Sync.URL is static. It stays pointed here until reachable is called again.
		ReflectionHelpers.setStaticField(Sync.class, "URL", url);
	}

	/** Reports WIFI connected or not, and MOBILE not, as a phone's ConnectivityManager would. */
	public static void online(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				network(ConnectivityManager.TYPE_WIFI, "WIFI", connected));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
				network(ConnectivityManager.TYPE_MOBILE, "MOBILE", false));
	}

	private static NetworkInfo network(int type, String name, boolean connected) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected);
		// newInstance takes no type name, so it is set by hand.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	/** Launches MainActivity online and waits for its daily sync to finish. */
	public static MainActivity start() throws Exception {
		service();
		reachable(true);
		online(true);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// The sync switches its progress dialog off when done, so a latest dialog that is not
		// showing marks the end.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return main;
	}

	/** Types the phone on MainActivity and follows its button to Activity_TV. */
	public static Activity home(MainActivity main, String phone) {
		main.phone.setText(phone);
		main.submit.performClick();
		return next(main);
	}

	/** Builds and shows the activity that the given one started last. */
	public static Activity next(Activity from) {
		// Robolectric removes the intent it returns here. A second call for the same start gives
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			return Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
					.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The class of the activity that the given one started last, or null. */
	public static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Waits for the threads that the app started after the given snapshot of threads to end. */
	public static void join(Set<Thread> before) throws InterruptedException {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Threads made with new Thread(Runnable) get default names starting "Thread-". Each
			// one gets up to 10 s.
			if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
				thread.join(10000);
			}
		}
	}

	/** Runs the main looper until the app's background threads have brought about the condition. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// The loop runs up to 400 rounds of 25 ms, about 10 s. It drains the main looper each
		// round so that posts from worker threads run. The final assert fails if the condition
		// never holds.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}
}
