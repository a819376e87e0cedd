/*
 * Click handler for a level row's Twitter share button: it shows the promo, records a TWITTER
 * press event, then asks the level screen to share the level stored at levelIndex on Twitter.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

class TwitterShareListener implements View.OnClickListener {
    final int levelIndex;
    final LevelItemAdapter levelAdapter;

    TwitterShareListener(LevelItemAdapter levelAdapter, int levelIndex) {
        this.levelAdapter = levelAdapter;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick(View v) {
        this.levelAdapter.levelUpActivity.showPromo();
        EventTracker.sendPressEvent(this.levelAdapter.levelUpActivity, "TWITTER");
        // levelIndex indexes the static levels array directly, so it must be a valid position
        // there.
        this.levelAdapter.levelUpActivity.shareLevelOnTwitter(LevelUpActivity.levels[this.levelIndex], this.levelIndex);
    }
}
