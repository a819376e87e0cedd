// Stand-in for the Google Mobile Ads SDK's AdView: a banner view of its AdSize. loadAd(AdRequest) loads
// the banner at once (no network) on the main looper and draws it; resume(), pause() (a load
// asked for while paused waits for the resume), destroy().
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private AdSize adSize;
	private String adUnitId;
	private boolean paused;
	private boolean destroyed;
	private boolean loaded;
	private AdRequest pendingRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
		requestLayout();
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Ignores the request and the ad unit id and never fails, unlike the SDK's AdView, which
	 * throws when the size or unit id is unset.
	 */
	public void loadAd(AdRequest request) {
		if (destroyed) {
			return;
		}
		if (paused) {
			pendingRequest = request;
			return;
		}
		handler.post(() -> {
			if (!destroyed) {
				loaded = true;
				invalidate();
			}
		});
	}

	public void resume() {
		paused = false;
		if (pendingRequest != null) {
			AdRequest request = pendingRequest;
			pendingRequest = null;
			loadAd(request);
		}
	}

	public void pause() {
		paused = true;
	}

	public void destroy() {
		destroyed = true;
		loaded = false;
		pendingRequest = null;
		handler.removeCallbacksAndMessages(null);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (adSize == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (adSize.width * density), widthMeasureSpec),
				resolveSize((int) (adSize.height * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draws a placeholder grey box marked "Ad" instead of a fetched ad.
		if (!loaded) {
			return;
		}
		canvas.drawColor(Color.DKGRAY);
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(getHeight() / 2f);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.7f, paint);
	}
}
