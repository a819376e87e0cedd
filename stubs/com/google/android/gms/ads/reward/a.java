// Stand-in for the Google Mobile Ads SDK's reward item `reward.a` (as the project names it): the
// reward a watched rewarded video pays.
package com.google.android.gms.ads.reward;

public class a {
	a() {
	}
}
