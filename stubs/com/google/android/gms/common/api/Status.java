// Stand-in for Google Play services' Status: getStatusCode() is the status code, 0 for success.
package com.google.android.gms.common.api;

public final class Status {
	public static final int SUCCESS = 0;
	public static final int SIGN_IN_REQUIRED = 4;

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public int getStatusCode() {
		return code;
	}
}
