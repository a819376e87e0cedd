/*
 * Rate-us prompt on the level-up screen. Accepting calls openMarket; both accepting and dismissing
 * clear rateUsPending and store the same "rated" preference, so either outcome is recorded as
 * answered and the pending flag never stays set after the dialog ends.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;
import pl.tallelin.planet_evo.TwitterPrefs;

class LevelUpRateDialog extends ResultDialog {
    final LevelUpActivity levelUpActivity;

    LevelUpRateDialog(LevelUpActivity levelUpActivity, BaseActivity activity, int acceptIconRes, CharSequence title, CharSequence dialogMessage) {
        super(activity, acceptIconRes, title, dialogMessage);
        this.levelUpActivity = levelUpActivity;
    }

    @Override
    public void onResult (String result) {
        levelUpActivity.openMarket();
        levelUpActivity.rateUsPending = false;
        TwitterPrefs.setPref(levelUpActivity, "rated", "true_");
    }

    @Override
    public void onDismiss (){
        levelUpActivity.rateUsPending = false;
        super.onDismiss();
        TwitterPrefs.setPref(levelUpActivity, "rated", "true_");
    }

}
