package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;

/**
 * Same order as the Facebook share: promo, then a TWITTER press event with no level value, then
 * the share.
 */
class TwitterShareListener implements View.OnClickListener {
    final int levelIndex;
    final LevelItemAdapter panel;

    TwitterShareListener(LevelItemAdapter panel, int levelIndex) {
        this.panel = panel;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onClick(View v) {
        this.panel.levelUpActivity.showPromo();
        EventTracker.sendPressEvent(this.panel.levelUpActivity, "TWITTER");
        this.panel.levelUpActivity.shareLevelOnTwitter(LevelUpActivity.levels[this.levelIndex], this.levelIndex);
    }
}
