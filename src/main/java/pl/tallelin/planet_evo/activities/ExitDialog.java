/*
 * Confirmation dialog whose accept result, whatever its string, releases all music through
 * MusicManager and then finishes the main activity passed in separately from the dialog's base
 * activity.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;
import pl.tallelin.planet_evo.MusicManager;

class ExitDialog extends ResultDialog {
    ExitDialog(MainActivity mainActivity, BaseActivity baseActivity, int acceptIconRes, CharSequence title, CharSequence message) {
        super(baseActivity, acceptIconRes, title, message);
        this.activity = mainActivity;
    }

    final MainActivity activity;

    @Override
    public void onResult(String result) {
        MusicManager.releaseAll();
        this.activity.finish();
    }
}
