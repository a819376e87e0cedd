/*
 * Dialog for a push notification shown on the splash screen. Accepting opens the notification's
 * URL when one is present and finishes the splash; dismissing continues the splash by fading out
 * and launching the main activity.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Intent;
import android.net.Uri;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;

class NotificationDialog extends ResultDialog {
    final NotificationRunnable parentRunnable;
    NotificationDialog(NotificationRunnable parentRunnable, BaseActivity activity, int acceptIconRes, CharSequence title, CharSequence dialogMessage) {
        super(activity, acceptIconRes, title, dialogMessage);
        this.parentRunnable = parentRunnable;
        // Back closes it as the close button does, so the splash goes on.
        dialog.setOnCancelListener(d -> onDismiss());
    }

    @Override
    public void onResult (String result) {
        if (parentRunnable.splashActivity.notificationUrl != null && parentRunnable.splashActivity.notificationUrl.length() > 0){
            Uri uri = Uri.parse(parentRunnable.splashActivity.notificationUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Each flag is a distinct single bit, so adding them gives the same value as OR-ing
            // them; no-history keeps the opened page out of the back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY +
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK + Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            parentRunnable.splashActivity.startActivity(intent);
            parentRunnable.splashActivity.finish();
        }
    }

    @Override
    public void onDismiss (){
        parentRunnable.splashActivity.fadeOutAndLaunch();
    }


}
