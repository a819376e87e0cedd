// Stand-in for the Google Mobile Ads SDK's rewarded video listener `reward.c` (as the project
// names it). RewardedVideoAd calls: e() loaded, a(int) failed to load, b() opened, c() started,
// d() completed, a(reward.a) rewarded, a() closed.
package com.google.android.gms.ads.reward;

public interface c {
	void e();

	void a(int errorCode);

	void b();

	void c();

	void d();

	void a(a reward);

	void a();
}
