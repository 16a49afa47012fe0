/*
 * Inflates ad_activity and loads the passed link into its WebView once, during onCreate; no other
 * lifecycle step is handled.
 */
package com.pririvex.app3066;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page of a tapped ad. The link comes in the "adLink" extra.
 */
public class AdContentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_activity);
		WebView wv_ad = (WebView) findViewById(R.id.wv_adContent);
		wv_ad.loadUrl(getIntent().getStringExtra("adLink"));
	}
}
