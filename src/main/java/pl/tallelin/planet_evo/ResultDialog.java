/*
 * Builds a themed dialog with a title, description, close image and optional accept image, and
 * wires listeners that route clicks back here. Subclasses supply onResult, which accept clicks
 * call with null after dismissing; close clicks dismiss and call onDismiss, empty unless
 * overridden. Each constructor shows the dialog itself.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ResultDialog {

	/**
	 * Read directly by the four listeners to get the context and to dismiss.
	 */
	protected Dialog dialog;

	/**
	 * Initialize a simple dialog
	 * 
	 * @param context
	 *            The dialog context
	 * @param title
	 *            The title to display
	 * @param description
	 *            The description to display
	 */
	public ResultDialog(BaseActivity context, int drawableId, CharSequence title,
			CharSequence description) {
		dialog = new Dialog(context, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.message_dialog);

		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.description)).setText(description);
		dialog.findViewById(R.id.close).setOnClickListener(
				new CloseButtonListener(this, context));
		// With a zero id the accept image is left as the layout has it and gets no listener, so
		// only close answers.
		if(drawableId != 0){
			ImageView acceptView =  (ImageView)dialog.findViewById(R.id.accept);
			acceptView.setImageResource(drawableId);
			acceptView.setVisibility(View.VISIBLE);
			acceptView.setOnClickListener(new AcceptButtonListener(this, context));
		}
		// This runs inside the base constructor, before any subclass constructor body, so subclass
		// fields are still unset when the dialog appears.
		context.showDialogView(dialog);
	}
	
	/**
	 * Initialize a simple choice dialog
	 * 
	 * @param context
	 *            The dialog context
	 * @param title
	 *            The title to display
	 * @param description
	 *            The description to display
	 */
	public ResultDialog(BaseActivity context, int acceptDrawableId, int closeDrawableId, CharSequence title,
			CharSequence description) {
		dialog = new Dialog(context, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.choice_dialog);

		((TextView) dialog.findViewById(R.id.title)).setText(title);
		((TextView) dialog.findViewById(R.id.description)).setText(description);
		ImageView closeView =  (ImageView)dialog.findViewById(R.id.close);
		closeView.setOnClickListener(new CloseChoiceListener(this, context));
		
		// Zero keeps the layout's close image; the listener is attached either way.
		if(closeDrawableId != 0){
			closeView.setImageResource(closeDrawableId);
		}
		
		if(acceptDrawableId != 0){
			ImageView acceptView =  (ImageView)dialog.findViewById(R.id.accept);
			acceptView.setImageResource(acceptDrawableId);
			acceptView.setVisibility(View.VISIBLE);
			acceptView.setOnClickListener(new AcceptChoiceListener(this, context));
		}
		context.showDialogView(dialog);
	}
	
	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public abstract void onResult(String which);

	public void onDismiss(){

	}

}
