/*
 * Click handler for a locked level row: plays sound effect 8 and shows the level-locked message
 * asking the player to finish the previous level first.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.sound.SoundManager;

class LevelLockListener implements View.OnClickListener {
    final LevelItemAdapter levelAdapter;

    LevelLockListener(LevelItemAdapter levelAdapter) {
        this.levelAdapter = levelAdapter;
    }

    @Override
    public void onClick(View view) {
        SoundManager.play(8, levelAdapter.levelUpActivity);
        levelAdapter.levelUpActivity.showMessage(R.string.level_locked, R.string.finish_previous_level_first);
    }
}
