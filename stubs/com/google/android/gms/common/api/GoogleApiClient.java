// Stand-in for Google Play services' GoogleApiClient with the Games API: connect() signs the
// player in on this device and reports to the callbacks on the main looper. Sign-in succeeds
// unless setSignInAvailable(false) says the device has no account to sign in with.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected();

		void onConnectionFailed(int statusCode);
	}

	private static boolean signInAvailable = true;

	private final Context context;
	private final ConnectionCallbacks callbacks;
	private boolean connected;

	public GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public static void setSignInAvailable(boolean available) {
		signInAvailable = available;
	}

	public void connect() {
		new Handler(Looper.getMainLooper()).post(() -> {
			connected = signInAvailable;
			if (connected) {
				callbacks.onConnected();
			} else {
				callbacks.onConnectionFailed(Status.SIGN_IN_REQUIRED);
			}
		});
	}

	public boolean isConnected() {
		return connected;
	}

	public Context getContext() {
		return context;
	}
}
