/*
 * Click handler for a level row's Facebook share button: it shows the promo, records a FACEBOOK
 * press event, then asks the level screen to share the level stored at levelIndex.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class FacebookShareListener implements View.OnClickListener {
    final int levelIndex;
    final LevelItemAdapter levelAdapter;

    FacebookShareListener(LevelItemAdapter levelAdapter, int levelIndex) {
        this.levelAdapter = levelAdapter;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick(View v) {
        this.levelAdapter.levelUpActivity.showPromo();
        EventTracker.sendPressEvent(this.levelAdapter.levelUpActivity, "FACEBOOK");
        // levelIndex indexes the static levels array directly, so it must be a valid position
        // there.
        this.levelAdapter.levelUpActivity.shareLevel(LevelUpActivity.levels[this.levelIndex], this.levelIndex);
    }
}
