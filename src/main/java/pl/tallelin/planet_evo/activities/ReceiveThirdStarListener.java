package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

/**
 * Shows the third-star target time for one level; levelIndex must be a valid index into
 * LevelUpActivity.levels.
 */
class ReceiveThirdStarListener implements View.OnClickListener {
    final int levelIndex;
    final LevelItemAdapter panel;

    ReceiveThirdStarListener(LevelItemAdapter panel, int levelIndex) {
        this.panel = panel;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick(View v) {
        this.panel.levelUpActivity.showPromo();
        EventTracker.sendPressEventWithValue(this.panel.levelUpActivity, "RECEIVE_3RD_STAR", (long) this.levelIndex);
        LevelUpActivity levelUpActivity = this.panel.levelUpActivity;
        String title = this.panel.levelUpActivity.getString(R.string.receive_3rd_star);
        // Unlike the second-star dialog, the duration goes into beat_time without a "Beat "
        // prefix.
        Object[] formatArgs = new Object[]{GameEngine.formatDuration(LevelUpActivity.levels[this.levelIndex].thirdStarTime)};
        this.panel.levelUpActivity.showTextDialog(title, String.format(levelUpActivity.getString(R.string.beat_time), formatArgs));
    }
}
