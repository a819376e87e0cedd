/*
 * Handles a tap on the modifier dialog's buy button by playing sound 0, dismissing the dialog and
 * then calling the owner's onBuy with a null code, so the dialog is already gone when the purchase
 * handler runs.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;

import pl.tallelin.planet_evo.sound.SoundManager;

class BuyClickListener implements View.OnClickListener {

    final ModifierInfoDialog owner;
    final BaseActivity activity;
    final Dialog dialog;

    BuyClickListener(ModifierInfoDialog modifierInfoDialog, BaseActivity activity, Dialog dialog) {
        owner = modifierInfoDialog;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        SoundManager.play(0, activity);
        dialog.dismiss();
        owner.onBuy(null);
    }
}
