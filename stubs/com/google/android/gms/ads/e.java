// Stand-in for the Google Mobile Ads SDK's class `e` (as the project names it): a request builder
// whose a() builds a new AdRequest.
package com.google.android.gms.ads;

public class e {
	public AdRequest a() {
		return new AdRequest();
	}
}
