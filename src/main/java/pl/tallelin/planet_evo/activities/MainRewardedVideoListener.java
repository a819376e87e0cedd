/*
 * Rewarded-video button: plays the ad only when rewardedAd reports it loaded; otherwise it shows
 * an error string at once rather than waiting for a load.
 */
package pl.tallelin.planet_evo.activities;

import android.view.View;

import pl.tallelin.planet_evo.R;

class MainRewardedVideoListener implements View.OnClickListener {
    final MainActivity mainActivity;

    MainRewardedVideoListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (mainActivity.rewardedAd.isLoaded()){
            mainActivity.rewardedAd.show();
        }else{
            mainActivity.showError(mainActivity.getString(R.string.rewarded_video_not_available));
        }
    }
}
