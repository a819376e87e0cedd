/*
 * Last splash step, posted after the fade-out: starts MainActivity with a cross-fade and finishes
 * the splash, so back does not return to it.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Intent;

class LaunchMainRunnable implements Runnable {
    final SplashActivity splashActivity;

    LaunchMainRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        Intent next = new Intent(splashActivity, MainActivity.class);
        splashActivity.startActivity(next);
        splashActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        splashActivity.finish();
    }
}
