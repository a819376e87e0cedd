// Stand-in for the Google Mobile Ads SDK's MobileAds: initialize(Context, appId) initializes the SDK (there
// is nothing to set up here), getRewardedVideoAdInstance(Context) gives the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	public static void initialize(Context context, String applicationId) {
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd(context);
	}
}
