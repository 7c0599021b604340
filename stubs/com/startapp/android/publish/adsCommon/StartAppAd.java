/* Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): never loads or shows an ad. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public static void disableSplash() {
	}

	public static void showAd(Context context) {
	}
}
