/*
 * Handles the gem award's close button. It plays sound 0, dismisses the dialog, and then calls the
 * popup's onClosed, so the subclass reacts after the dialog is gone.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;

import pl.tallelin.planet_evo.sound.SoundManager;

class GemAwardCloseListener implements View.OnClickListener {

	final GemAwardPopup popup;
	final BaseActivity activity;
	final Dialog dialog;

	GemAwardCloseListener(GemAwardPopup popup, BaseActivity activity, Dialog dialog) {
		this.popup = popup;
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		SoundManager.play(0, activity);
		dialog.dismiss();
		popup.onClosed();
	}
}
