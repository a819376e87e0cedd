/*
 * Builds and shows a styled dialog with a title, a message and a close button, unless the activity
 * is finishing. In that case nothing is built and dialog stays null. Closing goes through
 * CloseClickListener, which dismisses the dialog and then calls onClose.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import pl.tallelin.planet_evo.sound.SoundManager;

public class MessageDialog {
    Dialog dialog;

    /**
     * Empty hook for subclasses. It runs after the dialog has been dismissed.
     */
    public void onClose() {

    }

    public MessageDialog(BaseActivity activity, String title, String message, int okResId) {
        this(activity, title, message, okResId, 0);
    }

    public MessageDialog(final BaseActivity activity, String title, String message, int okResId,
            int toNextLevel) {
        if (!activity.isFinishing()) {
            dialog = new Dialog(activity, R.style.CustomDialogTheme);
            dialog.setContentView(R.layout.message_dialog);
            TextView titleTextView = (TextView) dialog.findViewById(R.id.title);
            titleTextView.setText(title);
            TextView descTextView = (TextView) dialog.findViewById(R.id.description);
            descTextView.setText(message);
            View closeButton = dialog.findViewById(R.id.close);
            closeButton.setOnClickListener(new CloseClickListener(this, dialog, activity));
            // The finishing state is read again here, so sound 9 plays only when the dialog is
            // actually handed to showDialogView.
            if (!activity.isFinishing()) {
                activity.showDialogView(dialog);
                SoundManager.play(9, activity);
            }
        } 
    }

}
