// Stand-in for Google Play services' PendingResult: a(ab) hands the result to the callback on the
// main looper.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public final class PendingResult {
	private final aa result;

	public PendingResult(aa result) {
		this.result = result;
	}

	public void a(ab callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.a(result));
	}
}
