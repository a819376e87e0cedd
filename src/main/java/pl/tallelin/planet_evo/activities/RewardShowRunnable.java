package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.tips.Reward;

class RewardShowRunnable implements Runnable {

    final AdRewardListener listener;

    RewardShowRunnable( AdRewardListener listener ) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Builds the reward from gem_award and 1; closing the dialog goes on to schedule the next
        // rewarded video load.
        new GemRewardDialog( this, listener.activity, new Reward( R.string.gem_award, 1));
    }
}
