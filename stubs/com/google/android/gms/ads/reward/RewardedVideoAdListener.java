// Stand-in for the Google Mobile Ads SDK's RewardedVideoAdListener: the events of a rewarded
// video, which RewardedVideoAd reports.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
	void onRewardedVideoAdLeftApplication();

	void onRewardedVideoAdFailedToLoad(int errorCode);

	void onRewardedVideoAdOpened();

	void onRewardedVideoAdClosed();

	void onRewardedVideoStarted();

	void onRewarded(RewardItem reward);

	void onRewardedVideoAdLoaded();
}
