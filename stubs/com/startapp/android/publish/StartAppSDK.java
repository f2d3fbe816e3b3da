/*
 * Stand-in for the StartApp ad service's SDK, which is not rebuilt here: init accepts the app's ids
 * and does nothing, so no ad is loaded or shown.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity activity, String devId, String appId, boolean returnAds) {
	}
}
