/*
 * Close-button handler for TipDialog. It records the press, plays sound 0, dismisses the dialog
 * and then calls one of the dialog's two hooks.
 */
package pl.tallelin.planet_evo;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class TipCloseListener implements View.OnClickListener {
	final TipDialog tipDialog;
	final BaseActivity activity;
	TipCloseListener(TipDialog tipDialog, BaseActivity activity) {
		this.tipDialog = tipDialog;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		EventTracker.sendPressEvent(activity, "CLOSE");
		SoundManager.play(0, activity);

		tipDialog.dialog.dismiss();

		// If tips are still left it calls onFinished; if the list is exhausted it calls
		// onDismissed.
		if (this.tipDialog.tips.hasMoreElements()) {
			this.tipDialog.onFinished();
		} else {
			this.tipDialog.onDismissed();
		}
	}
}
