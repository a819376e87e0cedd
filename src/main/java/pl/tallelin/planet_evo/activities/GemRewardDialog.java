package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.GemAwardPopup;
import pl.tallelin.planet_evo.tips.Reward;

class GemRewardDialog extends GemAwardPopup {

    final RewardShowRunnable owner;

    GemRewardDialog( RewardShowRunnable rewardShowRunnable, BaseActivity activity, Reward reward ) {
        super( activity, reward );

        this.owner = rewardShowRunnable;
    }

    /**
     * On the reward path, the next rewarded video load waits until this popup is closed.
     */
    @Override
    public void onClosed() {
        owner.listener.activity.scheduleRewardedVideoLoad();
    }
}
