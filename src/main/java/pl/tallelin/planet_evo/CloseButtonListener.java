/*
 * Handles a click on a message dialog's close image: it logs a CLOSE press, plays sound 0,
 * dismisses the dialog and then calls the owner's onDismiss hook.
 */
package pl.tallelin.planet_evo;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class CloseButtonListener implements View.OnClickListener { 
	final ResultDialog owner;
	final BaseActivity context;
	CloseButtonListener(ResultDialog dialog, BaseActivity context) { 
		this.owner = dialog;
		this.context = context;
	} 

	@Override
	public void onClick(View v) {
		EventTracker.sendPressEvent(owner.dialog.getContext(), "CLOSE");
		SoundManager.play(0, context);
		owner.dialog.dismiss();
		owner.onDismiss();
	} 
}
