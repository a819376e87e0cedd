/*
 * Shows how to earn the third star for the current level: logs the press with the level number,
 * then opens a text dialog with the formatted target time.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

class LevelUpThirdStarListener implements View.OnClickListener {
    final LevelUpActivity levelUpActivity;

    LevelUpThirdStarListener(LevelUpActivity levelUpActivity) {
        this.levelUpActivity = levelUpActivity;
    }

    @Override
    public void onClick(View view) {
        levelUpActivity.showPromo();
        EventTracker.sendPressEventWithValue(levelUpActivity, "RECEIVE_3RD_STAR", Long.valueOf(levelUpActivity.currentLevel));
        // currentLevel is used one-based against the zero-based levels array; level 3 reads
        // levels[2].thirdStarTime.
        levelUpActivity.showTextDialog(levelUpActivity.getString(R.string.receive_3rd_star),
                String.format(levelUpActivity.getString(R.string.beat_time), GameEngine.formatDuration(LevelUpActivity.levels[levelUpActivity.currentLevel-1].thirdStarTime)));
    }
}
