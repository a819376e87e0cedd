/*
 * Runnable that swaps the rewarded-video button between its active and inactive drawables, so the
 * caller can schedule the change instead of making it directly.
 */
package pl.tallelin.planet_evo.activities;

import android.widget.ImageView;

import pl.tallelin.planet_evo.R;

class RewardedVideoIconUpdater implements Runnable {
    final MainActivity mainActivity;
    final boolean videoActive;

    RewardedVideoIconUpdater(MainActivity mainActivity, boolean videoActive) {
        this.mainActivity = mainActivity;
        this.videoActive = videoActive;
    }

    @Override
    public void run() {
        // Any failure, such as the button missing from the current layout, is printed and
        // swallowed.
        try{
            ImageView rewardedVideoButton = (ImageView) mainActivity.findViewById(R.id.rewarded_video);
            rewardedVideoButton.setImageResource(videoActive ? R.drawable.rewarded_video_active : R.drawable.rewarded_video_inactive);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
