/*
 * Posted by the splash intro; decides whether a notification dialog is shown or the splash goes
 * straight to its fade-out.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.analytics.EventTracker;

class NotificationRunnable implements Runnable {
    final SplashActivity splashActivity;

    NotificationRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void run() {
        // A dialog needs non-empty text and a non-null title; the next icon is passed as the
        // accept button only when there is a URL to open, otherwise 0.
        if (splashActivity.notificationText != null && splashActivity.notificationText.length() > 0 && splashActivity.notificationTitle != null){
            EventTracker.sendDialogEvent(splashActivity, "NOTIFICATION");
            new NotificationDialog(this, splashActivity,
                    (splashActivity.notificationUrl != null && splashActivity.notificationUrl.length() > 0) ? R.drawable.next : 0,
                    splashActivity.notificationTitle, splashActivity.notificationText);
        }else{
            splashActivity.fadeOutAndLaunch();
        }
    }
}
