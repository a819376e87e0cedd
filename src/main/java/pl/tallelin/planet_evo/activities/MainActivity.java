/*
 * Runs the main screen: it builds the GameEngine over the root layout, restores or recreates the
 * save when created, and switches between the menu overlay (R.id.play visible, game loop stopped)
 * and active play (overlay hidden, via continueGame). Each trip to the menu writes the game and
 * tips to storage, so onPause, back presses and interstitial display all persist progress.
 * Finishing a level saves, copies the save into a per-level backup and hands off to
 * LevelUpActivity, sometimes after an interstitial. The start_immediate extra, which ShopActivity
 * sets when returning from a game, skips the menu and resumes play in onResume.
 */
package pl.tallelin.planet_evo.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.GameState;
import pl.tallelin.planet_evo.ResultDialog;
import pl.tallelin.planet_evo.MusicManager;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.tips.TipManager;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	GameEngine gameView;
	boolean startImmediate = false;
	InterstitialAd interstitialAd;
	RewardedVideoAd rewardedAd;
	ResultDialog exitDialog;

	/**
	 * Reports whether the package is installed: getPackageInfo succeeding gives true, and
	 * NameNotFoundException gives false. onCreate uses it to hide the jack button when that
	 * package is present.
	 */
	private boolean isPackageInstalled(String packageName, Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	protected boolean isTitleBarHidden() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		// GONE when the package is installed and VISIBLE otherwise, so the button only appears on
		// devices without it.
		findViewById(R.id.jack).setVisibility(isPackageInstalled("pl.evrelia.jacktheblock", this) ? View.GONE : View.VISIBLE);
		findViewById(R.id.jack).setOnClickListener(new JackClickListener(this));

		SaveData save = new SaveData();
		save.load(this);

		// The interstitial is created and loaded only when SaveData.isEnabled() is false;
		// otherwise interstitialAd stays null, and completeLevel and showInterstitialAd check for
		// that.
		if (!save.isEnabled()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

			interstitialAd.setAdListener(new AdLoadListener(this));
			// Load ads into Interstitial Ads
			interstitialAd.loadAd(new AdRequest.Builder().build());

		}

		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		gameView = new GameEngine(this, factory, findViewById(R.id.root));

		// Both branches end with a usable engine. A failed load is handled the same way as having
		// no save: reset, write a fresh save, clear tip progress and store the literal string
		// "null" for IQ_SELECTED, which makes the play button show the IQ selection dialog.
		if (hasSaveFile()) {
			try {
				gameView.load(openSaveInput());
				TipManager.loadTips(this);
			} catch (Exception e) {
				e.printStackTrace();
				gameView.reset();
				try {
					// Writing the reset state at once means the next hasSaveFile check finds a
					// valid file instead of the corrupt one.
					gameView.save(createSaveOutput());
				} catch (Exception saveError) {
					saveError.printStackTrace();
				}
				TipManager.clearFirstTimeSeen();
				TipManager.clearSeenTips();
				TipManager.saveTips(this);

				putPreference(this, "IQ_SELECTED", "null");
			}
		} else {

			gameView.reset();
			try {
				gameView.save(createSaveOutput());
			} catch (Exception saveError) {
				saveError.printStackTrace();
			}
			TipManager.clearFirstTimeSeen();
			TipManager.clearSeenTips();
			TipManager.saveTips(this);

			putPreference(this, "IQ_SELECTED", "null");
		}

		findViewById(R.id.menu_on_off).setOnClickListener(new MainMenuToggleListener(this));

		findViewById(R.id.pause).setOnClickListener(new MainPauseListener(this));
		findViewById(R.id.go_to_shop).setOnClickListener(new MainShopListener(this));
		findViewById(R.id.select_level_button).setOnClickListener(new MainLevelSelectListener(this));

		// Without the extra the menu is shown now. With it, the flag is kept so that onResume
		// clears it and calls continueGame instead of showing the menu.
		if (!getIntent().getBooleanExtra("start_immediate", false)) {
			startImmediate = false;
			showMainMenu();
		} else {
			startImmediate = true;
		}

		initRewardedAds();
		updateShareImages();

		((ImageView) findViewById(R.id.rewarded_video))
				.setOnClickListener(new MainRewardedVideoListener(this));

	}

	@Override
	public boolean isAdsEnabled() {
		return false;
	}

	/**
	 * Copies the current save and tipMachine.dat into per-level files; for example, level 4
	 * produces save4.dat and tipMachine4.dat in the files directory.
	 */
	private void backupSaveSlot(int level) throws IOException {

		copyStream(openSaveInput(), new FileOutputStream(new File(getFilesDir(), "save" + level + ".dat")));
		copyStream(new FileInputStream(new File(getFilesDir(), "tipMachine.dat")), new FileOutputStream(new File(
				getFilesDir(), "tipMachine" + level + ".dat")));

	}

	/**
	 * Order matters here: the game and tips are written before backupSaveSlot so the backup copies
	 * the fresh data. A failure in any of these steps is only printed, and the hand-off below
	 * still runs.
	 */
	public void completeLevel(final int levelIndex, String formattedTime, long elapsed) {
		gameView.stopLoop();
		try {
			gameView.save(createSaveOutput());
			TipManager.saveTips(this);
			backupSaveSlot(levelIndex);

		} catch (Exception e) {

			e.printStackTrace();

		}
		try {

			// When an ad is ready, AdCallbackListener receives the level and elapsed time, and the
			// ad is shown. Otherwise the level-up screen opens directly with the same values.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new AdCallbackListener(this, levelIndex, elapsed));

				interstitialAd.show();
			}

			else {
				System.out.println("not ready");
				startLevelUp(levelIndex, elapsed);
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * Passes the elapsed time and level as extras and finishes this activity so it is not left
	 * behind LevelUpActivity.
	 */
	void startLevelUp(int levelIndex, long elapsed) {
		Intent intent = new Intent(MainActivity.this, LevelUpActivity.class);
		intent.putExtra("time", elapsed);
		intent.putExtra("level", levelIndex);
		intent.putExtra("is_level_up_mode", true);
		startActivity(intent);
		finish();
	}

	/**
	 * ShopActivity reads these extras in onCreate. When is_from_game is true, its back action
	 * relaunches this activity with start_immediate so play resumes.
	 */
	public void startShop(boolean fromGame, int level) {
		Intent intent = new Intent(this, ShopActivity.class);
		intent.putExtra("is_from_game", fromGame);
		intent.putExtra("level_index", level);
		startActivity(intent);
		finish();
	}

	/**
	 * After a reset this returns the literal string "null", not a Java null.
	 */
	public static String getSelectedIq(Context context) {
		return getPreference(context, "IQ_SELECTED");
	}

	/**
	 * Adds the rewarded video's gem to the stored balance.
	 */
	void applyBonus() {
		SaveData data = new SaveData();
		data.load(this);
		data.getBalance().add(new Amount(1));
		data.save(this);
	}

	@Override
	protected void onResume() {

		// The rewarded ad is resumed before super.onResume, mirroring onPause, where it is paused
		// before super.onPause.
		if (rewardedAd != null) {
			rewardedAd.resume(this);
		}

		super.onResume();
		// A normal resume plays menu music (track 0), applies the shop theme and claims the daily
		// reward. A start_immediate resume clears the flag first, so later resumes behave
		// normally, and goes straight into play.
		if (!startImmediate) {
			if (isMusicEnabled()) {
				MusicManager.playMusic(this, 0);
			}

			gameView.applyShopTheme(this);
			claimDailyReward();
		} else {
			startImmediate = false;
			continueGame();
		}
	}

	@Override
	protected void onPause() {

		if (rewardedAd != null) {
			rewardedAd.pause(this);
		}

		super.onPause();

		// showMainMenu stops the loop and saves the game, so returning from the background always
		// lands on the menu. It may start music, which pauseAll stops right after.
		showMainMenu();
		MusicManager.pauseAll();
	}

	@Override
	public void onDestroy() {

		if (rewardedAd != null) {
			rewardedAd.destroy(this);
		}
		super.onDestroy();

		// The engine is paused and the field cleared after super.onDestroy. Later callers must not
		// assume gameView is non-null.
		if (gameView != null) {
			gameView.pause();
			gameView = null;
		}
	}

	void setRewardedVideoActive(final boolean active) {
		// The icon update is posted to uiHandler and skipped once the activity is finishing.
		if (!isFinishing()) {
			uiHandler.post(new RewardedVideoIconUpdater(this, active));
		}
	}

	private void initRewardedAds() {
		MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
		rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
		rewardedAd.setRewardedVideoAdListener(new AdRewardListener(this));
		rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
				new AdRequest.Builder().build());
	}

	final void scheduleRewardedVideoLoad() {
		// Posts ShowInterstitialRunnable after 20000 ms, that is 20 seconds.
		uiHandler.postDelayed(new ShowInterstitialRunnable(this), 20000L);
	}

	/**
	 * The menu is shown, and so the game saved, before any ad. If no ad is loaded, only the menu
	 * change happens.
	 */
	public void showInterstitialAd() {
		showMainMenu();

		try {

			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.setAdListener(new InterstitialAdListener(this));
				interstitialAd.show();
			}

			else {
				System.out.println("not ready");
			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}

	/**
	 * 
	 * Show main menu buttons (play, instructions, credits)
	 * 
	 */
	public void showMainMenu() {

		releaseScreenOn();

		// The loop is stopped before the overlay is made visible, so the game does not keep
		// running under the menu.
		gameView.stopLoop();
		findViewById(R.id.play).setVisibility(View.VISIBLE);
		findViewById(R.id.play_button).setOnClickListener(this);
		findViewById(R.id.info).setOnClickListener(this);
		findViewById(R.id.credits).setOnClickListener(this);
		findViewById(R.id.exit).setOnClickListener(this);
		findViewById(R.id.tw_share).setOnClickListener(this);
		findViewById(R.id.send_feedback).setOnClickListener(this);

		// Reset is offered only when a save file exists.
		if (hasSaveFile()) {
			findViewById(R.id.reset_game).setVisibility(View.VISIBLE);
			findViewById(R.id.reset_game).setOnClickListener(this);
		} else {
			findViewById(R.id.reset_game).setVisibility(View.GONE);
		}

		try {
			gameView.save(createSaveOutput());
		} catch (Exception e) {
			e.printStackTrace();
		}
		TipManager.saveTips(this);

		View musicToggle = findViewById(R.id.music_toggle);
		musicToggle.setSelected(isMusicEnabled());
		musicToggle.setOnClickListener(this);

		// The music is paused and then restarted on track 0, so each menu display restarts menu
		// music when it is enabled.
		if (isMusicEnabled()) {
			MusicManager.pauseAll();
			MusicManager.playMusic(this, 0);
		}

		View effectsToggle = findViewById(R.id.sound_toggle);
		effectsToggle.setSelected(isSoundEnabled());
		effectsToggle.setOnClickListener(this);

		// The analytics dimension combines the screen and planet mode, for example "MAIN" followed
		// by the mode value.
		EventTracker.setCustomDimension(this, "MAIN" + gameView.getPlanet().getMode());
	}

	public void continueGame() {
		// The level comes from the engine's rate. Any value above 9, such as 10, opens
		// OutroActivity instead of starting play.
		final int level = gameView.getLevel(gameView.getRate());
		if (level > 9) {
			startActivity(new Intent(this, OutroActivity.class));
		} else {
			findViewById(R.id.play).setVisibility(View.GONE);
			keepScreenOn();
			if (isMusicEnabled()) {
				MusicManager.pauseAll();
			}
			gameView.startLevel("Main Activity resume");

			EventTracker.setCustomDimension(this, "GAME" + gameView.getPlanet().getMode());
		}
	}

	public void showInfo() {
		new PurchaseDialog(this, this, TipManager.getTipList(29));
	}

	private void updateShareImages() {
		// A slot that is not free swaps its button image through markSlotUsed; free slots keep
		// their layout image.
		GameState state = new GameState();
		state.load(this);
		if (!state.isSlotAFree()) {

			markSlotUsed(true);
		}
		if (!state.isSlotBFree()) {

			markSlotUsed(false);
		}
	}

	/**
	 * Slot A changes the jack button image, and slot B changes the tw_share button image.
	 */
	private void markSlotUsed(boolean slotA) {

		if (slotA) {
			((ImageView) findViewById(R.id.jack)).setImageResource(R.drawable.face_small_00);
		} else {
			((ImageView) findViewById(R.id.tw_share)).setImageResource(R.drawable.twitter_share);
		}

	}

	@Override
	public void awardAchievement(Integer shareCompleted) {

		System.out.println("shareCompleted " + shareCompleted + "   " + GameState.getSlotA() + "   "
				+ GameState.getSlotB());
		// After the base handling, the matching share slot's image is updated; an id matching
		// neither slot changes nothing.
		super.awardAchievement(shareCompleted);
		if (shareCompleted == GameState.getSlotA()) {
			markSlotUsed(true);
		} else if (shareCompleted == GameState.getSlotB()) {
			markSlotUsed(false);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.play_button:
			showPromo();
			EventTracker.sendPressEvent(this, "PLAY");

			String iqSelected = getPreference(this, "IQ_SELECTED");

			// Only the literal string "null" opens the IQ dialog. A real null preference or any
			// other stored value goes straight to continueGame.
			if (iqSelected != null && iqSelected.compareTo("null") == 0) {
				new IqSelectDialog(this, this, R.drawable.iq_carrot, R.drawable.iq_human,
						getString(R.string.select_iq_title), getString(R.string.select_iq_message));

			} else {
				continueGame();
			}

			break;
		case R.id.reset_game:
			EventTracker.sendPressEvent(this, "RESET_GAME");

			showPromo();
			EventTracker.sendDialogEvent(this, "RESET_GAME");
			new ResetGameDialog(this, this, R.drawable.reset_game, getString(R.string.reset_game_title),
					getString(R.string.reset_game_message));
			break;
		case R.id.send_feedback:
			showPromo();
			EventTracker.sendPressEvent(this, "FEEDBACK");

			Intent intent = createFeedbackIntent("support@app.example", getString(R.string.feedback_title),
					getString(R.string.feedback_template));
			startActivity(intent);
			break;
		case R.id.tw_share:
			showPromo();
			try {
				EventTracker.sendPressEvent(this, "TWITTER");
				// The payload is the message, a generated share image and slot B's id. Any
				// exception from building or sharing is printed, and the menu stays as it was.
				shareToTwitter(new Object[] { getString(R.string.share_twitter_msg),
						createShareImage(0, null), GameState.getSlotB() });
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.exit:
			EventTracker.sendPressEvent(this, "EXIT_GAME");
			onBackAction();
			break;
		case R.id.info:
			EventTracker.sendPressEvent(this, "SHOW_INFO");
			showPromo();
			showInfo();
			break;
		case R.id.credits:
			EventTracker.sendPressEvent(this, "CREDITS");
			showPromo();

			Intent creditsIntent = new Intent(this, OutroActivity.class);
			creditsIntent.putExtra("cms_from_main", true);
			startActivity(creditsIntent);
			finish();
			break;

		case R.id.music_toggle:
			// The toggle flips first, and the branch then reacts to the new state. showMainMenu
			// afterwards refreshes the selected state of the buttons.
			toggleMusic();
			if (!isMusicEnabled()) {
				EventTracker.sendPressEvent(this, "DISABLE_MUSIC");
				MusicManager.pauseAll();
			} else {
				EventTracker.sendPressEvent(this, "ENABLE_MUSIC");
				MusicManager.playMusic(this, 0);
			}
			showMainMenu();
			break;
		case R.id.sound_toggle:

			toggleSound();
			if (!isSoundEnabled()) {
				EventTracker.sendPressEvent(this, "DISABLE_SOUND");
			} else {
				EventTracker.sendPressEvent(this, "ENABLE_SOUND");
				// Sound 11 plays only when effects are being enabled, so it is heard under the new
				// setting.
				SoundManager.play(11, this);
			}
			showMainMenu();
			break;
		}

	}

	final boolean isCarrotFinished() {
		String carrotFinishedString = getPreference(this, "fnshd_carrot");
		// A missing preference gives false. Otherwise Boolean.parseBoolean accepts "true" in any
		// letter case.
		return carrotFinishedString != null && Boolean.parseBoolean(carrotFinishedString);
	}

	public Intent createFeedbackIntent(String recipient, String mailSubject, String mailTemplate) {
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// Recipient, subject and body are each URI-encoded, so spaces or ampersands in the
		// template cannot break the mailto query.
		intent.setData(Uri.parse("mailto:" + Uri.encode(recipient) + "?subject=" + Uri.encode(mailSubject) + "&body="
				+ Uri.encode(mailTemplate)));

		PackageManager pkgManager = getPackageManager();
		List<ResolveInfo> activities = pkgManager.queryIntentActivities(intent, 0);
		if (activities.isEmpty()) {
			// No mail app handles mailto:, fall back to a plain-text share chooser
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
			intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
			intent.putExtra(Intent.EXTRA_TEXT, mailTemplate);

			// The chooser is created with an empty title.
			intent = Intent.createChooser(intent, "");
		}

		return intent;

	}

	@Override
	public void onBackAction() {

		// Back presses step through three states: in play it returns to the menu; on the menu it
		// opens the exit dialog; with that dialog showing it calls onResult(null) on it.
		if (findViewById(R.id.play).getVisibility() != View.VISIBLE) {
			showMainMenu();
		} else {
			if (exitDialog != null && exitDialog.isShowing()) {
				exitDialog.onResult(null);
			} else {
				showPromo();
				EventTracker.sendDialogEvent(this, "CLOSE_APP");
				exitDialog = new ExitDialog(this, this, R.drawable.exit, getString(R.string.exit_game_title),
						getString(R.string.exit_game_message));
			}
		}
	}

	@Override
	protected String getScreenName() {

		return "MAIN";
	}

}
