/*
 * Close button of the level-up screen: records a CLOSE press event, then hands control to the
 * activity's onBackAction, so the button and that method share one exit path.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class LevelUpCloseListener implements View.OnClickListener {
    final LevelUpActivity levelUpActivity;

    LevelUpCloseListener(LevelUpActivity levelUpActivity) {
        this.levelUpActivity = levelUpActivity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.sendPressEvent(levelUpActivity, "CLOSE");
        levelUpActivity.onBackAction();
    }
}
