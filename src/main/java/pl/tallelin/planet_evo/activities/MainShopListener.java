/*
 * Shop button on the main screen: logs OPEN_SHOP and opens the shop through startShop, passing
 * false and the current planet mode.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class MainShopListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainShopListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.sendPressEvent(mainActivity, "OPEN_SHOP");
        mainActivity.showPromo();
        mainActivity.startShop(false, mainActivity.gameView.getPlanet().getMode());
    }
}
