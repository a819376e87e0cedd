// Stand-in for the Google Mobile Ads SDK's RewardedVideoAd. a(adUnitId, request) loads a video at
// once (no network) and tells the listener a(); isReady() says whether one is loaded; show() plays
// it: opened b(), started d(), rewarded a(reward.a), completed e(), closed c(), and uses it up.
// Callbacks come on the main looper; a(Context) pauses them (held until b(Context) resumes),
// c(Context) destroys the ad.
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
	private c listener;
	private String adUnitId;
	private boolean loaded;
	private boolean paused;

	public RewardedVideoAd(Context context) {
	}

	public void setRewardedVideoAdListener(c listener) {
		this.listener = listener;
	}

	public void a(String adUnitId, AdRequest request) {
		this.adUnitId = adUnitId;
		deliver(() -> {
			loaded = true;
			if (listener != null) {
				listener.a();
			}
		});
	}

	public boolean isReady() {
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
			listener.b();
			listener.d();
			listener.a(new a());
			listener.e();
			listener.c();
		});
	}

	public void a(Context context) {
		paused = true;
	}

	public void b(Context context) {
		paused = false;
		for (Runnable r : held) {
			deliver(r);
		}
		held.clear();
	}

	public void c(Context context) {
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
