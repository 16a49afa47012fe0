package com.pririvex.app3066.host;

import android.widget.TabHost;
import org.robolectric.annotation.Implements;

/** Host patch: the real TabSpec, paired with RealTabHost. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
