/*
 * Checks the splash screen's timing: at once it marks the user logged out, after one simulated
 * second it has started nothing, and after two it has started MainActivity, is finishing, and the
 * home tab's list must fill.
 */
package com.pririvex.app3066;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashResetsLoginAndOpensTabsAfterTwoSeconds() throws Exception {
		Host.startServer();
		MainLoadActivity splash = Robolectric.buildActivity(MainLoadActivity.class).setup().get();
		assertEquals("no", splash.getSharedPreferences("login", Context.MODE_PRIVATE).getString("islogin", null));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// So the delayed start waits more than one second and at most two.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		MainActivity main = Host.next(splash, MainActivity.class);
		assertTrue(splash.isFinishing());
		final ListView rows = (ListView) main.getLocalActivityManager().getActivity("home_tab").findViewById(R.id.lv_home);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A list's adapter count includes its footer views, so only a larger count means
				// data rows arrived.
				return rows.getAdapter().getCount() > rows.getFooterViewsCount();
			}
		});
	}
}
