// Stand-in for the Google Mobile Ads SDK's AdSize: a banner's size in dp; BANNER is the standard
// 320x50 banner.
package com.google.android.gms.ads;

public final class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
