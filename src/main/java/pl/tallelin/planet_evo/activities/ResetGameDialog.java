/*
 * Accepting wipes the player's progress: tip state is cleared and saved, the game view is reset,
 * save.dat is deleted and a fresh save of the reset view written, scores are reset, and the main
 * menu is shown.
 */
package pl.tallelin.planet_evo.activities;

import java.io.File;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;
import pl.tallelin.planet_evo.tips.TipManager;

class ResetGameDialog extends ResultDialog {
    final MainActivity activity;

    ResetGameDialog(MainActivity mainActivity, BaseActivity baseActivity, int acceptIconRes, CharSequence title, CharSequence message) {
        super(baseActivity, acceptIconRes, title, message);
        this.activity = mainActivity;
    }

    @Override
    public void onResult(String result) {
        TipManager.clearFirstTimeSeen();
        TipManager.clearSeenTips();
        TipManager.saveTips(this.activity);
        this.activity.gameView.reset();
        new File(this.activity.getFilesDir(), "save.dat").delete();
        // A failed save is only printed, so the score reset, preference and menu steps still run.
        try {
            this.activity.gameView.save(this.activity.createSaveOutput());
        } catch (Exception e) {
            e.printStackTrace();
        }
        LevelUpActivity.resetScores(this.activity);
        // The stored value is the text "null", not a Java null, so IQ_SELECTED holds neither
        // carrot nor player afterwards.
        BaseActivity.putPreference(this.activity, "IQ_SELECTED", "null");
        this.activity.showMainMenu();
    }
}
