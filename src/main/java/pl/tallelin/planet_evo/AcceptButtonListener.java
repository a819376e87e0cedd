/*
 * Handles a click on a message dialog's accept image: it logs an ACCEPT press, plays sound 0,
 * dismisses the dialog and then passes a null result to onResult.
 */
package pl.tallelin.planet_evo;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class AcceptButtonListener implements View.OnClickListener { 
	final ResultDialog owner;
	final BaseActivity context;
	AcceptButtonListener(ResultDialog dialog, BaseActivity context) { 
		this.owner = dialog;
		this.context = context;
	} 

	@Override
	public void onClick(View v) {
		EventTracker.sendPressEvent(owner.dialog.getContext(), "ACCEPT");
		SoundManager.play(0, context);
		owner.dialog.dismiss();
		owner.onResult(null);
	} 
}
