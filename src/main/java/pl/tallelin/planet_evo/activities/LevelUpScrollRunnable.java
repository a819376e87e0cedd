/*
 * Deferred scroll of the level-up highscore list to the current level, skipped once the activity
 * is finishing so no list work runs on a closing screen.
 */
package pl.tallelin.planet_evo.activities;

import android.widget.ListView;

import pl.tallelin.planet_evo.R;

class LevelUpScrollRunnable implements Runnable {
    final LevelUpActivity levelUpActivity;

    LevelUpScrollRunnable(LevelUpActivity levelUpActivity) {
        this.levelUpActivity = levelUpActivity;
    }

    @Override
    public void run() {
        if (!levelUpActivity.isFinishing()){
            ((ListView)levelUpActivity.findViewById(R.id.highscore_list)).smoothScrollToPosition(levelUpActivity.currentLevel);
        }
    }
}
