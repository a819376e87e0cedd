// Stand-in for the Google Mobile Ads SDK's RewardItem: the reward a watched rewarded video pays.
package com.google.android.gms.ads.reward;

public class RewardItem {
	RewardItem() {
	}
}
