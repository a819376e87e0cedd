// Stand-in for the Google Mobile Ads SDK's rewarded video listener `reward.c` (as the project
// names it). RewardedVideoAd calls: a() loaded, a(int) failed to load, b() opened, d() started,
// a(reward.a) rewarded, e() completed, c() closed.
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
