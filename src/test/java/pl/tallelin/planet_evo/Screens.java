package pl.tallelin.planet_evo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Test helpers: run the main looper, follow the activity the app starts next, and print what a
 * screen shows (its texts and the buttons that can be pressed).
 */
public class Screens {

	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	public static void idle() {
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Waits for work done off the main thread (network) to post its answer, at most 10 s. */
	public static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}

	/** Starts the activity the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String describe(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(view.isClickable() ? "  [button" : "  [text").append(id).append("] ")
					.append(((TextView) view).getText()).append('\n');
		} else if (view.hasOnClickListeners()) {
			out.append("  [button").append(id).append("]\n");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static String print(Activity activity) {
		String screen = "== " + activity.getClass().getSimpleName() + "\n"
				+ describe(activity.getWindow().getDecorView());
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			screen += "  -- dialog\n" + describe(dialog.getWindow().getDecorView());
		}
		System.out.print(screen);
		return screen;
	}
}
