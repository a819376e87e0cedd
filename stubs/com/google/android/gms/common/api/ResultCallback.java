// Stand-in for Google Play services' ResultCallback: onResult(result) gets the result of a
// PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback {
	void onResult(Result result);
}
