/*
 * Static helpers shared by the test classes. They start StubServer on the port named in host_url,
 * open the tab screen, switch tabs, drain the main looper, poll a condition and build the next
 * started screen. The app answers on worker threads that post back to the main looper, and
 * Robolectric runs those posts only when the looper is idled, so tests wait through waitFor.
 */
package com.pririvex.app3066;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** The host's part for tests and the start: the stand-in server, waiting, next screens. */
public class Host {

	/** Starts the stand-in server on the port the app's host_url names. */
	public static void startServer() {
		// host_url must name an explicit port, because Uri.getPort returns -1 when it has none.
		StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.host_url)).getPort());
	}

	/** Starts the stand-in server and opens the tab screen, as the splash does. */
	public static MainActivity openMain() throws Exception {
		startServer();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public static Activity tab(MainActivity main, String tag) {
		main.getTabHost().setCurrentTabByTag(tag);
		// Idling lets the chosen tab's activity be created before it is fetched by its tag.
		idle();
		return main.getLocalActivityManager().getActivity(tag);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, as the code's worker threads report back. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 15 s of wall time. Each turn first idles the main looper, then checks
		// the condition, then sleeps 50 ms so worker threads can make progress. If the condition
		// returns null, unboxing it throws.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Builds the activity that the given one asked for with startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A missing intent, or one for another class, fails with a message naming what arrived.
		// Only a match is built, using the same intent so its extras carry over.
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
