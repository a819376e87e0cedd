/*
 * Constructing a subclass builds and shows the gem award dialog at once. It fills the description
 * from the reward's text id and wires the close button to a listener. That listener later calls
 * the abstract onClosed.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.widget.TextView;

import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.tips.Reward;

public abstract class GemAwardPopup {

	public GemAwardPopup(BaseActivity activity, Reward reward) {
		
		final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.gem_award);

		TextView description = (TextView) dialog.findViewById(R.id.description);
		description.setText(reward.getTextId());

		// The listener keeps this popup, so onClosed runs on the subclass when the user presses
		// close.
		dialog.findViewById(R.id.close).setOnClickListener(new GemAwardCloseListener(this, activity, dialog));
		
		// Plays sound 12 just before the dialog appears.
		SoundManager.play(12, activity);
		activity.showDialogView(dialog);
	}

	public abstract void onClosed();
}
