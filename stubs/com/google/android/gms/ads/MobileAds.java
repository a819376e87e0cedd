// Stand-in for the Google Mobile Ads SDK's MobileAds: a(Context, appId) initializes the SDK,
// getRewardedVideoAdInstance(Context) gives the rewarded video ad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
	static String appId;

	public static void a(Context context, String applicationId) {
		appId = applicationId;
	}

	public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
		return new RewardedVideoAd(context);
	}
}
