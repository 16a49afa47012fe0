package com.pririvex.app3066.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host patch: lets the real TabHost run, so each tab starts its activity. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
