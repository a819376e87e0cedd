// Stand-in for the Google Mobile Ads SDK's reward item `reward.a` (as the project names it): what
// a watched rewarded video pays, a type and an amount.
package com.google.android.gms.ads.reward;

public class a {
	final String type;
	final int amount;

	a(String type, int amount) {
		this.type = type;
		this.amount = amount;
	}
}
