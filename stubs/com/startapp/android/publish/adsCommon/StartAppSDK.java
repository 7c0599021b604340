/* Stand-in for the StartApp ad SDK (an ad service, not rebuilt here): never loads or shows an ad. */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
