/*
 * Builds a spinner dialog with no title and a transparent background. Touching outside does not
 * cancel it. Its text line shows the message or is hidden when the message is null, and its image
 * rotates once per second without end. The builder registers itself as both the cancel listener
 * and the dismiss listener.
 */
package pl.tallelin.planet_evo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

public class SpinnerDialogBuilder implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {

	private Context context;

	public SpinnerDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * Updates the text of a dialog that uses the spinner_dialog layout, so the message can change
	 * while it is shown. A null message hides the line instead of clearing it.
	 */
	public static void setDialogText(Dialog dialog, String message) {
		TextView text = (TextView)dialog.findViewById(R.id.text);
		if (message != null) {
			text.setVisibility(View.VISIBLE);
			text.setText(message);
		} else {
			text.setVisibility(View.GONE);
		}
	}

	public Dialog createSpinnerDialog(String message) {
		Dialog dialog = new Dialog(context);
		// Only outside touches are blocked here, and the dialog's cancelable setting is not
		// changed.
		dialog.setCanceledOnTouchOutside(false);
		// Android requires window features to be requested before setContentView, so this order
		// must stay.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		dialog.setContentView(R.layout.spinner_dialog);

		TextView text = (TextView)dialog.findViewById(R.id.text);
		if (message != null) {
			text.setVisibility(View.VISIBLE);
			text.setText(message);
		} else {
			text.setVisibility(View.GONE);
		}

		ImageView spinner = (ImageView)dialog.findViewById(R.id.spinner);

		// These pivots are pixel coordinates at half the drawable's intrinsic size: a 64×64
		// drawable pivots at (32, 32). The layout's image view must have a drawable, or
		// getDrawable returns null.
		RotateAnimation anim = new RotateAnimation(0.0f, 360.0f, spinner.getDrawable().getIntrinsicWidth() / 2,
				spinner.getDrawable().getIntrinsicHeight() / 2);
		// Keeps the last rotated frame applied between runs of the animation.
		anim.setFillAfter(true);
		anim.setDuration(1000);
		anim.setRepeatCount(Animation.INFINITE);
		spinner.startAnimation(anim);

		dialog.setOnCancelListener(this);
		dialog.setOnDismissListener(this);

		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Dismisses on cancel, which then reaches the empty onDismiss below.
		dialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

}
