/*
 * Follow-up dialog raised when the IQ selection is dismissed before carrot mode is finished;
 * accepting it, whatever the result string, stores carrot as IQ_SELECTED on the parent's activity
 * and resumes the game.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;

class CarrotModeDialog extends ResultDialog {

    final IqSelectDialog parent;

    CarrotModeDialog( IqSelectDialog iqSelectDialog, BaseActivity activity, int acceptIconRes, CharSequence title,
            CharSequence message ) {
        super( activity, acceptIconRes, title, message );

        this.parent = iqSelectDialog;
    }

    @Override
    public void onResult( String result ) {
        BaseActivity.putPreference( parent.activity, "IQ_SELECTED", "carrot" );
        parent.activity.continueGame();
    }
}
