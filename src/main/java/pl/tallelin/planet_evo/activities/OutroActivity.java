/*
 * Plays the ending animation: after 200 ms it ticks the OutroView about every 33 ms until tick
 * reports completion, then fades the background over 2 s and posts OutroFinishRunnable 4 s later.
 * The started and fadeStarted flags make sure each phase begins only once. The back action cancels
 * all pending callbacks and returns to MainActivity only when the screen was opened from the
 * credits button.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.MusicManager;
import pl.tallelin.planet_evo.OutroView;
import pl.tallelin.planet_evo.R;

public class OutroActivity extends BaseActivity implements Runnable {

	Handler handler = new Handler();

	OutroView planetView;

	View background;

	boolean started, fadeStarted;

	boolean fromMain;

	@Override
	protected boolean isTitleBarHidden() {
		return false;
	}

	@Override
	public boolean isAdsEnabled() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_outro);
		background = findViewById(R.id.background);
		
		planetView = (OutroView) findViewById(R.id.planet);
		fromMain = getIntent().getBooleanExtra("cms_from_main", false);		
		startOutro();

	}

	private void startOutro() {
		if (!started) {

			started = true;

			handler.postDelayed(this, 200L);
			// Track 2 is started only when music is enabled.
			if (MainActivity.isMusicEnabled(this)) {
				MusicManager.startMusic(this, 2, true);
			}
			keepScreenOn();

		}
	}
	
	@Override
	protected String getScreenName() {
		
		return "OUTRO";
	}

	@Override
	protected void onPause() {
		super.onPause();
		MusicManager.releaseAll();
		releaseScreenOn();

	}

	@Override
	public void onBackAction() {
		// Pending ticks and the finish runnable are cancelled first, so none of them runs after
		// back is pressed.
		handler.removeCallbacksAndMessages(null);
		if(fromMain){
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}

	private void fadeOut() {

		AlphaAnimation animation = new AlphaAnimation(1.f, 0.f);
		animation.setDuration(2000L);
		animation.setFillAfter(true);
		background.startAnimation(animation);
		handler.postDelayed(new OutroFinishRunnable(this), 4000L);

	}

	@Override
	public void run() {

		// Rescheduling stops once tick returns true, or once the activity is finishing.
		if (planetView.tick()) {
			if (!fadeStarted) {
				fadeStarted = true;
				fadeOut();
			}
		} else if (!isFinishing()) {
			handler.postDelayed(this, 33L);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing callbacks before recycle means no queued tick reaches the recycled view.
		handler.removeCallbacksAndMessages(null);

		if (planetView != null) {
			planetView.recycle();
		}

	}

}
