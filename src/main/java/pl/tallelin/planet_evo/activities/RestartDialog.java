/*
 * Confirmation raised by LevelSelectListener; accepting it, whatever the result string, restarts
 * the level screen from the stored zero-based level index through the listener's activity.
 */
package pl.tallelin.planet_evo.activities;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.ResultDialog;

class RestartDialog extends ResultDialog {

    final LevelSelectListener listener;
    final int levelIndex;

    RestartDialog( LevelSelectListener listener, BaseActivity activity, int acceptIconRes, CharSequence title,
            CharSequence message, int levelIndex ) {
        super( activity, acceptIconRes, title, message );

        this.listener = listener;
        this.levelIndex = levelIndex;
    }

    @Override
    public void onResult( String result ) {
        listener.activity.restartFromLevel( levelIndex );
    }
}
