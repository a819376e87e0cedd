// Stand-in for the Google Mobile Ads SDK's AdListener: callbacks of an ad; onAdLoaded(),
// onAdFailedToLoad(errorCode), onAdClosed(). The defaults do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdClosed() {
	}
}
