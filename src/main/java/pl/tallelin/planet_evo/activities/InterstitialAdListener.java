/*
 * Interstitial ad callback that, once the ad closes, detaches itself by setting the activity's
 * interstitial listener to null.
 */
package pl.tallelin.planet_evo.activities;

import com.google.android.gms.ads.AdListener;

class InterstitialAdListener extends AdListener {

    final MainActivity activity;

    InterstitialAdListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        activity.interstitialAd.setAdListener( null );
    }
}
