/*
 * Click handler for a level's second-star hint: it shows the promo, tracks the press with the
 * level index, and opens a text dialog giving the time to beat for that level's second star.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

class ReceiveSecondStarListener implements View.OnClickListener {

    final LevelItemAdapter levelAdapter;
    final int levelIndex;

    ReceiveSecondStarListener( LevelItemAdapter levelAdapter, int levelIndex ) {
        this.levelAdapter = levelAdapter;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick( View v ) {
        levelAdapter.levelUpActivity.showPromo();

        EventTracker.sendPressEventWithValue( levelAdapter.levelUpActivity, "RECEIVE_2ND_STAR", Long.valueOf( levelIndex ));
        // The duration from GameEngine.formatDuration is prefixed with "Beat " and then placed
        // into the beat_time string; levelIndex must be valid for LevelUpActivity.levels.
        levelAdapter.levelUpActivity.showTextDialog( levelAdapter.levelUpActivity.getString( R.string.receive_2nd_star ),
                String.format( levelAdapter.levelUpActivity.getString( R.string.beat_time ),
                        "Beat " + GameEngine.formatDuration( LevelUpActivity.levels[levelIndex].secondStarTime )) );
    }
}
