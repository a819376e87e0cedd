// Stand-in for the Google Mobile Ads SDK's AdListener: callbacks of an ad; a() loaded,
// a(int) failed to load with an error code, c() closed. The defaults do nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void a() {
	}

	public void a(int errorCode) {
	}

	public void c() {
	}
}
