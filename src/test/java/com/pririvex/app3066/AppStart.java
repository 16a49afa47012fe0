/*
 * Runs the real start sequence against the local server and prints what the home tab shows,
 * asserting nothing. The splash is set up and its timed work run, and the MainActivity it starts
 * is taken from it. The home tab's list and gallery are polled until both hold data, then their
 * texts are printed.
 */
package com.pririvex.app3066;

import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's start under Robolectric (mvn test -Dtest=AppStart): prints what the home tab shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Host.startServer();
		MainLoadActivity splash = Robolectric.buildActivity(MainLoadActivity.class).setup().get();
		// Advances the main looper clock two seconds, so work the splash posted with a delay runs
		// without a real wait.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		MainActivity main = Host.next(splash, MainActivity.class);
		final HomeActivity home = (HomeActivity) main.getLocalActivityManager().getActivity("home_tab");
		final ListView rows = (ListView) home.findViewById(R.id.lv_home);
		final Gallery columns = (Gallery) home.findViewById(R.id.gl_myCol);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter count includes footer views, so exceeding the footer count means at
				// least one data row has arrived.
				return rows.getAdapter().getCount() > rows.getFooterViewsCount() && columns.getCount() > 0;
			}
		});
		System.out.println("tab: " + main.getTabHost().getCurrentTabTag());
		for (int i = 0; i < columns.getCount(); i++) {
			System.out.println("column: " + ((Map<?, ?>) columns.getItemAtPosition(i)).get("colTitle"));
		}
		for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row to read the texts from.
			View row = rows.getAdapter().getView(i, null, rows);
			System.out.println("row: " + ((TextView) row.findViewById(R.id.tv_homeTitle)).getText()
					+ " - " + ((TextView) row.findViewById(R.id.tv_homeContent)).getText());
		}
	}
}
