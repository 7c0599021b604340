/* Stand-in for the AdMob SDK (an ad service, not rebuilt here): never loads or shows an ad. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdClosed() {
	}
}
