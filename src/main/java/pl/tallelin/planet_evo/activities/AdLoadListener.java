/*
 * Ad load callbacks that keep the base listener's behaviour and print each outcome, with the
 * failure error code, to standard output; the held activity is not read here.
 */
package pl.tallelin.planet_evo.activities;

import com.google.android.gms.ads.AdListener;

class AdLoadListener extends AdListener {

    final MainActivity activity;

    AdLoadListener( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        System.out.println( "add failed to load " + errorCode );
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        System.out.println( "add loaded" );
    }
}
