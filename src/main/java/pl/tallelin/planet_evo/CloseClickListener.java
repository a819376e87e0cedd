/*
 * Closes a MessageDialog when its close button is pressed: it records a "CLOSE" press event, plays
 * sound 0, dismisses the dialog and then notifies the owner.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class CloseClickListener implements View.OnClickListener {
    final Dialog dialog;
    final BaseActivity activity;
    final MessageDialog owner;

    CloseClickListener(MessageDialog owner, Dialog dialog, BaseActivity activity) {
        this.owner = owner;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EventTracker.sendPressEvent(dialog.getContext(), "CLOSE");
        SoundManager.play(0, activity);
        // Dismissing first means owner.onClose always runs after the dialog is already gone.
        dialog.dismiss();
        owner.onClose();
    }
}
