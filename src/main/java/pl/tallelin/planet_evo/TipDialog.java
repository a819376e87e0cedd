/*
 * Builds and shows a dialog that steps through a TipList one tip at a time. The constructor takes
 * and shows the first tip at once, and TipNextListener then advances the shared tips enumeration.
 * Both listeners end by calling the onFinished or onDismissed hook, which subclasses may override.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Enumeration;

import pl.tallelin.planet_evo.tips.Tip;
import pl.tallelin.planet_evo.tips.TipList;
import pl.tallelin.planet_evo.analytics.EventTracker;

/**
 * Dialog that shows a list of tips one after another.
 */
public abstract class TipDialog {
	
	Dialog dialog;
	ImageView imageView;
	TextView titleView;
	TextView descriptionView;
	View closeButton;
	ImageView nextButton;
	
	/**
	 * Shared with both listeners. Each element is consumed once, and the cursor never rewinds.
	 */
	Enumeration tips;
	
	public TipDialog(final BaseActivity activity, TipList tipsList) {

		dialog = new Dialog(activity, R.style.CustomDialogTheme);
		
		dialog.setContentView(R.layout.tip_layout);
		
		this.imageView = (ImageView)dialog.findViewById(R.id.image);
		this.titleView = (TextView)dialog.findViewById(R.id.title);
		this.descriptionView = (TextView)dialog.findViewById(R.id.description);
		this.closeButton = dialog.findViewById(R.id.close);
		this.closeButton.setOnClickListener(new TipCloseListener(this, activity));
		
		// The list must hold at least one tip, because nextElement on an empty enumeration throws
		// NoSuchElementException.
		this.tips = tipsList.elements();
		
		this.nextButton = (ImageView)dialog.findViewById(R.id.next_tip);
		this.nextButton.setOnClickListener(new TipNextListener(this, activity));
		
		// Show the first message on the list !
		showTip((Tip)this.tips.nextElement(), this.tips.hasMoreElements());
		
		activity.showDialogView(dialog);
		
	}
	
	final void showTip( Tip tip, boolean hasNext) {
		this.imageView.setImageResource(tip.getImageResId());
		this.titleView.setText(tip.getTitle());
		this.descriptionView.setText(tip.getDescription());

		// Exactly one of next and close is visible: next while tips remain, and close on the last
		// tip.
		if (!hasNext) {
			this.nextButton.setVisibility(View.INVISIBLE);
			this.closeButton.setVisibility(View.VISIBLE);
		} else {
			this.nextButton.setVisibility(View.VISIBLE);
			this.closeButton.setVisibility(View.INVISIBLE);
		}

		EventTracker.sendDialogEvent(dialog.getContext(), tip.getName());
	}

	/**
	 * Called when the dialog is closed while more tips remain.
	 */
	public void onFinished() { 
	}
	
	/**
	 * Called when the dialog is closed after the last tip.
	 */
	public void onDismissed() { 
	}
}
