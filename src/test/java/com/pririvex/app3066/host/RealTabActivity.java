package com.pririvex.app3066.host;

import android.app.TabActivity;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host patch: the real TabActivity, paired with RealTabHost. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivity {
}
