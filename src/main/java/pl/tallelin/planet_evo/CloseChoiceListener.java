/*
 * Handles a click on a choice dialog's close image the same way: CLOSE press logged, sound 0,
 * dismiss, then onDismiss, which does nothing unless a subclass overrides it.
 */
package pl.tallelin.planet_evo;

import android.view.View;

import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;

class CloseChoiceListener implements View.OnClickListener { 
	final ResultDialog owner;
	final BaseActivity context;
	CloseChoiceListener(ResultDialog dialog, BaseActivity context) { 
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
