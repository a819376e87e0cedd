/*
 * Pause button on the main screen: logs a PAUSE press, then calls showPromo and showInterstitialAd
 * on the main activity in that order.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class MainPauseListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainPauseListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.sendPressEvent(mainActivity, "PAUSE");
        mainActivity.showPromo();
        mainActivity.showInterstitialAd();
    }
}
