package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

/**
 * Shows how to earn the second star on one level; levelIndex must be a valid index into
 * LevelUpActivity.levels.
 */
class ReceiveSecondStarListener implements View.OnClickListener {

    final LevelItemAdapter panel;
    final int levelIndex;

    ReceiveSecondStarListener( LevelItemAdapter panel, int levelIndex ) {
        this.panel = panel;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick( View v ) {
        panel.levelUpActivity.showPromo();

        EventTracker.sendPressEventWithValue( panel.levelUpActivity, "RECEIVE_2ND_STAR", Long.valueOf( levelIndex ));
        // The formatted time gets a "Beat " prefix before it goes into beat_time.
        panel.levelUpActivity.showTextDialog( panel.levelUpActivity.getString( R.string.receive_2nd_star ),
                String.format( panel.levelUpActivity.getString( R.string.beat_time ),
                        "Beat " + GameEngine.formatDuration( LevelUpActivity.levels[levelIndex].secondStarTime )) );
    }
}
