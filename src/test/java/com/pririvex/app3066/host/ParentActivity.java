/*
 * Shadows Activity so getParent first asks Robolectric's ShadowActivity and, when that gives null,
 * reads Activity's mParent field through a reflector accessor.
 */
package com.pririvex.app3066.host;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.ForType;

/** Host patch: getParent falls back to the real mParent, so tab activities see MainActivity. */
@Implements(Activity.class)
public class ParentActivity extends ShadowActivity {
	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// The field is read from realActivity only when the shadow knows no parent.
		return parent != null ? parent : reflector(ActivityFields.class, realActivity).getParent();
	}

	/** Activity's own mParent: some screens declare a field of the same name. */
	@ForType(Activity.class)
	interface ActivityFields {
		@Accessor("mParent")
		Activity getParent();
	}
}
