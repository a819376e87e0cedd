// Stand-in for the Google Mobile Ads SDK's AdRequest: the request an ad is loaded with,
// made by its Builder.
package com.google.android.gms.ads;

public class AdRequest {

	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
