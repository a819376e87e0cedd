/*
 * Handles taps on the level list: each tap is tracked with its position and shows the promo, then
 * the game either restarts from that level at once or first asks for confirmation.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;
import android.widget.AdapterView;

import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

class LevelSelectListener implements AdapterView.OnItemClickListener {

    final LevelUpActivity activity;

    LevelSelectListener( LevelUpActivity levelUpActivity ) {
        this.activity = levelUpActivity;
    }

    @Override
    public void onItemClick( AdapterView<?> parent, View view, final int position, long id ) {
        EventTracker.sendPressEventWithValue( activity, "SELECT_LEVEL_ITEM", Long.valueOf( position ));
        activity.showPromo();

        // Tapping the current level while in level-up mode skips the confirmation dialog.
        if( activity.levelUpMode &&
                activity.currentLevel == position ) {
            // continue on same level
            activity.restartFromLevel( position );
        } else {
            EventTracker.sendDialogEventWithValue( activity, "RESTART_FROM_LEVEL", Long.valueOf( position ));
            // The message shows position + 1, so position 0 reads as level 1, while RestartDialog
            // keeps the zero-based position for restartFromLevel.
            new RestartDialog( this, activity,
                    R.drawable.reset_game, activity.getString( R.string.restart_q ),
                    String.format( activity.getString( R.string.do_you_want_to_restart_from_level ), position + 1 ), position );
        }
    }
}
