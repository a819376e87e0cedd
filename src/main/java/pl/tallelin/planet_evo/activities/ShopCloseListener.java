/*
 * Handles clicks on a shop close control by logging a "CLOSE" press event, then running the shop
 * activity's back action.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class ShopCloseListener implements View.OnClickListener {
    final ShopActivity shopActivity;

    ShopCloseListener(ShopActivity shopActivity) {
        this.shopActivity = shopActivity;
    }

    @Override
    public void onClick(View view) {
        // The press is logged first, before the back action runs.
        EventTracker.sendPressEvent(shopActivity, "CLOSE");
        shopActivity.onBackAction();
    }
}
