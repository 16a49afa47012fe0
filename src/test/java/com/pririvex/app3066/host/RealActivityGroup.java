package com.pririvex.app3066.host;

import android.app.ActivityGroup;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host patch: the real ActivityGroup, whose LocalActivityManager starts the tabs. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends ShadowActivity {
}
