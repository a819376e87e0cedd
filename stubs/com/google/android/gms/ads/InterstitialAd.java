// Stand-in for the Google Mobile Ads SDK's InterstitialAd: a full-screen ad. loadAd loads it at
// once (no network) and tells the listener onAdLoaded(); isLoaded() says whether it is loaded; show()
// shows it, which uses it up and tells the listener onAdClosed() when it closes. Callbacks come on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			loaded = true;
			if (listener != null) {
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		handler.post(() -> {
			if (listener != null) {
				listener.onAdClosed();
			}
		});
	}
}
