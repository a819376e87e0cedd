/*
 * Shared base for the game's screens. onCreate reads overridable hooks to configure the window and
 * decide whether an interstitial is loaded, and onStart and onStop report the screen to analytics.
 * Static helpers keep string preferences and private data files. Share and score flows store their
 * target slot in pendingSlot, run slow work on worker threads or the Games client callback, and
 * post UI results through uiHandler. onActivityResult routes the returning request codes to the
 * Twitter verify step or a display refresh.
 */
package pl.tallelin.planet_evo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import pl.tallelin.planet_evo.activities.LevelInfo;
import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.tips.Reward;
import pl.tallelin.planet_evo.tips.TipList;
import pl.tallelin.planet_evo.tips.TipManager;
import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

/**
 * Base of every screen: window setup, preferences, save files, dialogs, sharing, scores and rewards.
 */
public class BaseActivity extends Activity implements GoogleApiClient.ConnectionCallbacks {

	/**
	 * File names resolved under the app's private files directory by hasFile, openInput and
	 * openOutput.
	 */
	static final String SAVE_FILE = "save.dat";
	static final String GAME_DATA_FILE = "gamedata.dat";
	static final String SBS_FILE = "sbs.dat";

	/**
	 * Created together with the activity, so it is bound to the main thread; worker threads use it
	 * to show dialogs.
	 */
	public Handler uiHandler = new Handler();

	/**
	 * Twitter client and request token held for the login, verify and share steps.
	 */
	Twitter twitter;
	RequestToken requestToken;
	Object pendingShareArgs;
	/**
	 * Slot to pay once a share or score submission finishes; set by both shareToTwitter and
	 * submitScore.
	 */
	Integer pendingSlot;

	GoogleApiClient apiClient;
	/**
	 * Leaderboard id and time captured by submitScore and read by onConnected, so they must be set
	 * before connecting.
	 */
	String pendingLeaderboard;
	long pendingTime;

	/**
	 * The one spinner this screen shows; showProgress replaces it and hideProgress clears it.
	 */
	Dialog progress;
	/**
	 * Stays null when ads are off and is reset after being shown.
	 */
	InterstitialAd promoAd;

	/**
	 * Hooks below are overridden by subclasses; these defaults give a fullscreen landscape screen
	 * with no title bar, ads and a back key that closes it.
	 */
	protected boolean isTitleBarHidden() {
		return true;
	}

	protected boolean isFullscreen() {
		return true;
	}

	public boolean isLandscape() {
		return true;
	}

	protected boolean usesGameLayout() {
		return false;
	}

	public boolean isAdsEnabled() {
		return true;
	}

	public boolean canExit() {
		return true;
	}

	protected String getScreenName() {
		return getClass().getSimpleName();
	}

	public void onBackAction() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, which is why the hooks run
		// before super.onCreate.
		if (isTitleBarHidden()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		if (isFullscreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setRequestedOrientation(isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);

		SaveData data = new SaveData();
		data.load(this);
		// The interstitial is loaded only when the screen allows ads and SaveData.isEnabled
		// returns false.
		if (isAdsEnabled() && !data.isEnabled()) {
			promoAd = new InterstitialAd(this);
			promoAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
			promoAd.loadAd(new AdRequest.Builder().build());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The screen name, the class's simple name unless overridden, is set as a custom dimension
		// before the tracker starts this screen.
		EventTracker.setCustomDimension(this, getScreenName());
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed; when canExit is false it does nothing at all.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canExit()) {
				onBackAction();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	protected void releaseScreenOn() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	public boolean isLargeScreen() {
		// Masks out the size bits of screenLayout, so both large and extra-large layouts count.
		return (getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// preferences

	static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putPreference(Context context, String key, String value) {
		// commit writes synchronously, so the new value is readable at once.
		preferences(context).edit().putString(key, value).commit();
	}

	public static String getPreference(Context context, String key) {
		return preferences(context).getString(key, null);
	}

	public static boolean isMusicEnabled(Context context) {
		// Values are stored as the strings "true" and "false"; a key that was never written counts
		// as enabled.
		return !"false".equals(getPreference(context, "music_enabled"));
	}

	public static boolean isSoundEnabled(Context context) {
		return !"false".equals(getPreference(context, "sound_enabled"));
	}

	public boolean isMusicEnabled() {
		return isMusicEnabled(this);
	}

	public boolean isSoundEnabled() {
		return isSoundEnabled(this);
	}

	public void toggleMusic() {
		// Writes the opposite of the current value, so the first toggle stores "false".
		putPreference(this, "music_enabled", String.valueOf(!isMusicEnabled()));
	}

	public void toggleSound() {
		putPreference(this, "sound_enabled", String.valueOf(!isSoundEnabled()));
	}

	// files

	static boolean hasFile(Context context, String name) {
		// Checks only that the file exists, not that it holds valid data.
		return new File(context.getFilesDir(), name).exists();
	}

	static DataInputStream openInput(Context context, String name) throws IOException {
		return new DataInputStream(context.openFileInput(name));
	}

	static DataOutputStream openOutput(Context context, String name) throws IOException {
		// MODE_PRIVATE without append replaces any existing file's contents.
		return new DataOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
	}

	public static boolean hasGameDataFile(Context context) {
		return hasFile(context, GAME_DATA_FILE);
	}

	public static DataInputStream openGameDataInput(Context context) throws IOException {
		return openInput(context, GAME_DATA_FILE);
	}

	public static DataOutputStream openGameDataOutput(Context context) throws IOException {
		return openOutput(context, GAME_DATA_FILE);
	}

	public static boolean hasSbsFile(Context context) {
		return hasFile(context, SBS_FILE);
	}

	public static DataInputStream openSbsInput(Context context) throws IOException {
		return openInput(context, SBS_FILE);
	}

	public static DataOutputStream openSbsOutput(Context context) throws IOException {
		return openOutput(context, SBS_FILE);
	}

	public boolean hasSaveFile() {
		return hasFile(this, SAVE_FILE);
	}

	public DataInputStream openSaveInput() throws IOException {
		return openInput(this, SAVE_FILE);
	}

	public DataOutputStream createSaveOutput() throws IOException {
		return openOutput(this, SAVE_FILE);
	}

	/**
	 * Copies in 4 KB chunks until read returns -1, then closes both streams; the caller must not
	 * reuse them, and an exception skips the closes.
	 */
	public void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		in.close();
		out.close();
	}

	// dialogs

	/**
	 * Shows the promotion interstitial loaded for this screen, once, while ads are on.
	 */
	public void showPromo() {
		// Clearing the reference after show keeps the ad from being shown twice on this screen.
		if (promoAd != null && promoAd.isLoaded()) {
			promoAd.show();
			promoAd = null;
		}
	}

	/**
	 * Once a day, while share rewards are still open, reminds the player of them. The level screens
	 * look at the level slots, the other screens at slots A and B.
	 */
	public boolean claimDailyReward() {
		GameState state = new GameState();
		state.load(this);
		TipList tips = TipManager.getTipList(30);
		// Returns false without touching the state when tip list 30 is missing or isDue says no;
		// the argument is true for screens that do not use the game layout.
		if (tips == null || !state.isDue(!usesGameLayout())) {
			return false;
		}
		// The new stamp is saved before the dialog appears, so later calls are judged against this
		// moment.
		state.setTimestamp(System.currentTimeMillis());
		state.save(this);
		new EmptyChoiceDialog(this, this, tips);
		return true;
	}

	public void showDialogView(Dialog dialog) {
		// A finishing activity may have no usable window, so the dialog is silently skipped there.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	public void showTextDialog(String title, String message) {
		// Posted rather than shown directly, so worker threads can call it.
		uiHandler.post(new ShowMessageTask(this, title, message));
	}

	public void showMessage(int title, int message) {
		showTextDialog(getString(title), getString(message));
	}

	public void showDialog(String title, String message, Runnable onOk) {
		uiHandler.post(new ShowDialogCallbackTask(this, title, message, onOk));
	}

	public void showError(String message) {
		showTextDialog(getString(R.string.oops), message);
	}

	public void showGenericError() {
		showMessage(R.string.oops, R.string.sharing_problem);
	}

	void showProgress() {
		// Dismisses any existing spinner first, so at most one is on screen.
		hideProgress();
		progress = new SpinnerDialogBuilder(this).createSpinnerDialog(null);
		showDialogView(progress);
	}

	public void hideProgress() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	// rewards

	/**
	 * Pays a share slot's gem once and shows the award.
	 */
	public void awardAchievement(Integer slot) {
		GameState state = new GameState();
		state.load(this);
		// A used slot returns before any gem is added, which makes repeated calls harmless.
		if (!state.isSlotFree(slot)) {
			return;
		}
		// The slot is marked and saved before the balance changes.
		state.markUsed(slot);
		state.save(this);

		Reward reward = new Reward(R.string.gem_award, 1);
		SaveData data = new SaveData();
		data.load(this);
		// Adds the reward's count, one gem, to the saved balance.
		data.getBalance().add(new Amount(reward.getCount()));
		data.save(this);
		new EmptyActionDialog(this, this, reward);
	}

	// sharing

	public File createShareImage(int level, LevelInfo info) throws IOException {
		// Uses the level's image, or level0 when no LevelInfo is given.
		Bitmap image = BitmapFactory.decodeResource(getResources(),
				info != null ? info.imageResId : R.drawable.level0);
		// One cache file per level number, overwritten on each share of that level.
		File file = new File(getCacheDir(), "share" + level + ".jpg");
		OutputStream out = new FileOutputStream(file);
		image.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	public void shareToTwitter(Object[] args) {
		// The array order is message, image, slot.
		shareToTwitter((String) args[0], (File) args[1], (Integer) args[2]);
	}

	public void shareToTwitter(String message, File image, Integer slot) {
		pendingSlot = slot;
		showProgress();
		// Login runs off the main thread; the spinner shows until a result task posts back.
		new Thread(new TwitterLoginTask(this, new Object[] { message, image, slot })).start();
	}

	/**
	 * Runs on the worker thread of the login or verify step.
	 */
	void shareFromArgs(Object data) {
		// The array holds message, image, slot, while TwitterShareTask takes image before message.
		Object[] args = (Object[]) data;
		// run is called directly, so sharing stays on the calling worker thread.
		new TwitterShareTask(this, (File) args[1], (String) args[0], (Integer) args[2]).run();
	}

	void onShareFailed(Object data) {
		uiHandler.post(new ShowSharingErrorTask(this));
	}

	void showShareSuccess(Integer slot) {
		uiHandler.post(new ShareSuccessTask(this, slot));
	}

	void showShareError() {
		uiHandler.post(new ShowShareErrorTask(this));
	}

	// scores

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	/**
	 * Submits the level's best time to that level's carrot or player leaderboard; the slot is paid
	 * when the leaderboard screen returns.
	 */
	public void submitScore(LevelInfo level, int index, boolean iqMode, Integer slot) {
		pendingSlot = slot;
		// Builds the id from mode and 1-based index: carrot mode with index 0 gives
		// YOUR_CARROT_LEADERBOARD_ID_1.
		pendingLeaderboard = "YOUR_" + (iqMode ? "PLAYER" : "CARROT") + "_LEADERBOARD_ID_" + (index + 1);
		pendingTime = level.bestTime;
		showProgress();
		// The client is created once per activity and reused by later submissions.
		if (apiClient == null) {
			apiClient = new GoogleApiClient(this, this);
		}
		// An already connected client submits at once; otherwise connect leads to onConnected
		// doing it.
		if (apiClient.isConnected()) {
			onConnected();
		} else {
			apiClient.connect();
		}
	}

	@Override
	public void onConnected() {
		// LeaderboardCallback receives the leaderboard id to handle the submit result.
		Games.Leaderboards.submitScoreImmediate(apiClient, pendingLeaderboard, pendingTime).setResultCallback(new LeaderboardCallback(this, pendingLeaderboard));
	}

	@Override
	public void onConnectionFailed(int statusCode) {
		// The spinner from submitScore is hidden before the failure message is posted.
		hideProgress();
		uiHandler.post(new ShowSignInFailedTask(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 63524 starts the Twitter verify step on a new thread with the returned
		// data; 22334 posts a display update to the main thread.
		if (requestCode == 63524) {
			new Thread(new TwitterVerifyTask(this, data)).start();
		} else if (requestCode == 22334) {
			uiHandler.post(new UpdateDisplayTask(this));
		}
	}
}
