/*
 * Replaces the static isSdkSandboxActivityIntent of SdkSandboxActivityAuthority so it returns
 * false for every context and intent.
 */
package com.pririvex.app3066.host;

import android.content.Context;
import android.content.Intent;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host patch: no SDK sandbox here; the real check needs a system context the host lacks. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class NoSdkSandbox {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
