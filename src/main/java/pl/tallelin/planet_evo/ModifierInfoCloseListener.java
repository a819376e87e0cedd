/*
 * Handles a tap on the modifier dialog's close button by recording a CLOSE press event with the
 * dialog's context, playing sound 0 and dismissing the dialog. Only after that does it call the
 * owner's onClose, the same order the buy listener uses.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;

import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.analytics.EventTracker;

class ModifierInfoCloseListener implements View.OnClickListener {

    final ModifierInfoDialog owner;
    final Dialog dialog;
    final BaseActivity activity;

    ModifierInfoCloseListener(ModifierInfoDialog modifierInfoDialog, Dialog dialog, BaseActivity activity) {
        owner = modifierInfoDialog;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EventTracker.sendPressEvent(dialog.getContext(), "CLOSE");
        SoundManager.play(0, activity);
        dialog.dismiss();
        owner.onClose();
    }
}
