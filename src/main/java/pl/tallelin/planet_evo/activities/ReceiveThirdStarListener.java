/*
 * Click handler for a level's third-star hint: it shows the promo, tracks the press with the level
 * index, and opens a text dialog giving the time to beat for that level's third star.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

class ReceiveThirdStarListener implements View.OnClickListener {
    final int levelIndex;
    final LevelItemAdapter levelAdapter;

    ReceiveThirdStarListener(LevelItemAdapter levelAdapter, int levelIndex) {
        this.levelAdapter = levelAdapter;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick(View v) {
        this.levelAdapter.levelUpActivity.showPromo();
        EventTracker.sendPressEventWithValue(this.levelAdapter.levelUpActivity, "RECEIVE_3RD_STAR", (long) this.levelIndex);
        String title = this.levelAdapter.levelUpActivity.getString(R.string.receive_3rd_star);
        // The formatted thirdStarTime goes into beat_time with no prefix, so the whole wording
        // comes from that string resource; levelIndex must be valid for LevelUpActivity.levels.
        this.levelAdapter.levelUpActivity.showTextDialog(title, String.format(this.levelAdapter.levelUpActivity.getString(R.string.beat_time), GameEngine.formatDuration(LevelUpActivity.levels[this.levelIndex].thirdStarTime)));
    }
}
