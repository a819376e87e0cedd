/*
 * Tip dialog over the given tip list, tied to the main activity; closing it, whether dismissed or
 * finished, runs nothing further in this class.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.TipDialog;
import pl.tallelin.planet_evo.tips.TipList;

class PurchaseDialog extends TipDialog {

    final MainActivity activity;

    PurchaseDialog( MainActivity activity, BaseActivity baseActivity, TipList tipList ) {
        super( baseActivity, tipList );

        this.activity = activity;
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onFinished() {

    }
}
