/*
 * Click handler that opens the store page for the given package and then pays share slot A through
 * awardAchievement, which pays only once.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.GameState;

class JackClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    JackClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        LevelUpActivity.openMarket(mainActivity, "pl.evrelia.jacktheblock");
        mainActivity.awardAchievement(GameState.getSlotA());
    }
}
