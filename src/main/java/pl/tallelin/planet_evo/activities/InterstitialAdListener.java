package pl.tallelin.planet_evo.activities;

import com.google.android.gms.ads.a_2;

/**
 * Keeps the MainActivity so the callback can reach its interstitialAd.
 */
class InterstitialAdListener extends a_2 {

    final MainActivity activity;

    InterstitialAdListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void c() {
        super.c();
        activity.interstitialAd.a( (a_2) null );
    }
}
