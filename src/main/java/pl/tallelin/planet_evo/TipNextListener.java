/*
 * Next-button handler for TipDialog. It records the press, plays sound 0 and shows the following
 * tip, or dismisses the dialog and calls onDismissed when no tips remain.
 */
package pl.tallelin.planet_evo;

import android.view.View;

import pl.tallelin.planet_evo.tips.Tip;
import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class TipNextListener implements View.OnClickListener {
	final TipDialog tipDialog;
	final BaseActivity activity;
	TipNextListener(TipDialog tipDialog, BaseActivity activity) {
		this.tipDialog = tipDialog;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		EventTracker.sendPressEvent(activity, "NEXT");
		SoundManager.play( 0, activity );

		advance();
	}
	private void advance() {

		if (tipDialog.tips.hasMoreElements()) {

			Tip tip = (Tip) tipDialog.tips.nextElement();

			// hasNext is read after the tip is taken, so the last tip hides next and shows close.
			tipDialog.showTip(tip, tipDialog.tips.hasMoreElements());

		} else {
			tipDialog.dialog.dismiss();
			tipDialog.onDismissed();
		}
	}
}
