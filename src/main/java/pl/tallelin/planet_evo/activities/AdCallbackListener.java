/*
 * Resumes the main activity's level-up flow once an interstitial ad closes, using the level and
 * time stored when the listener was built.
 */
package pl.tallelin.planet_evo.activities;

import com.google.android.gms.ads.AdListener;

class AdCallbackListener extends AdListener {
    final MainActivity mainActivity;
    final int level;
    final long timeMillis;

    AdCallbackListener(MainActivity mainActivity, int level, long timeMillis) {
        this.mainActivity = mainActivity;
        this.level = level;
        this.timeMillis = timeMillis;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Detaching first keeps a later close of the same ad from running startLevelUp again with
        // these stored values.
        mainActivity.interstitialAd.setAdListener(null);
        mainActivity.startLevelUp(level, timeMillis);
    }
}
