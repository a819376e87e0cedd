package pl.tallelin.planet_evo.activities;

/**
 * Shows the rewarded-video icon inactive in b() and c() and active in a(); e() and d() do nothing.
 */
class AdRewardListener implements com.google.android.gms.ads.reward.c {

    final MainActivity activity;

    AdRewardListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void e() {}

    @Override
    public void c() {
        activity.setRewardedVideoActive(false);
    }
    @Override
    public void d() {}

    @Override
    public void b() {
        activity.setRewardedVideoActive(false);
    }

    @Override
    public void a() {
        activity.setRewardedVideoActive(true);
    }

    @Override
    public void a(com.google.android.gms.ads.reward.a reward) {
        activity.applyBonus();
        // The reward dialog is posted through uiHandler after applyBonus has run.
        activity.uiHandler.post(new RewardShowRunnable( this));
    }

    @Override
    public void a(int errorCode) {
        activity.scheduleRewardedVideoLoad();
    }

}
