package pl.tallelin.planet_evo.activities;

/**
 * Shows the rewarded-video icon inactive when the video opens or closes and active when one has
 * loaded; leaving the application and the video's start do nothing.
 */
class AdRewardListener implements com.google.android.gms.ads.reward.RewardedVideoAdListener {

    final MainActivity activity;

    AdRewardListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    @Override
    public void onRewardedVideoAdClosed() {
        activity.setRewardedVideoActive(false);
    }
    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoAdOpened() {
        activity.setRewardedVideoActive(false);
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        activity.setRewardedVideoActive(true);
    }

    @Override
    public void onRewarded(com.google.android.gms.ads.reward.RewardItem reward) {
        activity.applyBonus();
        // The reward dialog is posted through uiHandler after applyBonus has run.
        activity.uiHandler.post(new RewardShowRunnable( this));
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        activity.scheduleRewardedVideoLoad();
    }

}
