/*
 * Stand-in for the StartApp ad service's interstitial ad, which is not rebuilt here: it holds no
 * ad, shows none and calls nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {
	public StartAppAd(Context context) {
	}
}
