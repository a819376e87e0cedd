/*
 * Runnable that, when run, asks the activity's rewardedAd to load an ad for the fixed unit id with
 * a default ad request.
 */
package pl.tallelin.planet_evo.activities;

class ShowInterstitialRunnable implements Runnable {

    final MainActivity activity;

    ShowInterstitialRunnable( MainActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rewardedAd.loadAd( "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new com.google.android.gms.ads.AdRequest.Builder().build());
    }
}
