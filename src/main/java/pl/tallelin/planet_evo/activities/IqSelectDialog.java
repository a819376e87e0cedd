/*
 * Two-button dialog that decides which IQ mode the game continues in. Accepting stores carrot and
 * continues at once; dismissing either continues in player mode or opens CarrotModeDialog, whose
 * own accept again stores carrot.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.ResultDialog;

class IqSelectDialog extends ResultDialog {

    final MainActivity activity;

    IqSelectDialog( MainActivity activity, BaseActivity baseActivity, int acceptIconRes,
            int closeIconRes, CharSequence title, CharSequence message ) {
        super( baseActivity, acceptIconRes, closeIconRes, title, message );

        this.activity = activity;
    }

    @Override
    public void onResult( String result ) {
        BaseActivity.putPreference( activity, "IQ_SELECTED", "carrot" );
        activity.continueGame();
    }

    @Override
    public void onDismiss() {
        super.onDismiss();

        // Player mode is stored only once carrot mode is finished; otherwise nothing is stored
        // until the follow-up dialog is accepted.
        if(activity.isCarrotFinished()) {
            BaseActivity.putPreference( activity, "IQ_SELECTED", "player" );
            activity.continueGame();
        } else {
            new CarrotModeDialog( this, activity, R.drawable.iq_carrot, activity.getString( R.string.oops ),
                    activity.getString( R.string.it_seems_like_you_havent_finished_the_game_in_carrot_mode ));
        }
    }
}
