// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd. loadAd(adUnitId, request) loads a video
// at once (no network) and tells the listener it loaded; isLoaded() says whether one is loaded;
// show() plays it: opened, started, rewarded, closed, and uses it up. Callbacks come on the main
// looper; pause(Context) holds them until resume(Context), destroy(Context) destroys the ad.
package com.google.android.gms.ads.reward;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Runnable> held = new ArrayList<Runnable>();
	private RewardedVideoAdListener listener;
	private String adUnitId;
	private boolean loaded;
	private boolean paused;

	public RewardedVideoAd(Context context) {
	}

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		this.adUnitId = adUnitId;
		deliver(() -> {
			loaded = true;
			if (listener != null) {
				listener.onRewardedVideoAdLoaded();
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
		deliver(() -> {
			if (listener == null) {
				return;
			}
			listener.onRewardedVideoAdOpened();
			listener.onRewardedVideoStarted();
			listener.onRewarded(new RewardItem());
			listener.onRewardedVideoAdClosed();
		});
	}

	public void pause(Context context) {
		paused = true;
	}

	public void resume(Context context) {
		paused = false;
		for (Runnable r : held) {
			deliver(r);
		}
		held.clear();
	}

	public void destroy(Context context) {
		listener = null;
		loaded = false;
		held.clear();
		handler.removeCallbacksAndMessages(null);
	}

	private void deliver(Runnable r) {
		handler.post(() -> {
			if (paused) {
				held.add(r);
			} else {
				r.run();
			}
		});
	}
}
