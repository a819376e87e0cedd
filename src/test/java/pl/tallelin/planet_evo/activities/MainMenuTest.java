/*
 * Each test drives the main menu the way a player would: it builds a MainActivity with start(),
 * clicks its views, and checks the dialogs, started activities, saved files and preferences, sound
 * state and analytics hits that follow. The small static helpers bundle the common steps. frame
 * draws the screen once into a bitmap, run steps the outro frame by frame until a condition holds,
 * back sends a back key, and play enters the game from the menu. The tip, music, sound and score
 * managers keep static state that outlives any one activity, so resetStatics clears it after every
 * test. Several tests call start() again to prove that a setting survived into a new activity
 * instance.
 */
package pl.tallelin.planet_evo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.GameState;
import pl.tallelin.planet_evo.MusicManager;
import pl.tallelin.planet_evo.OutroView;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.tallelin.planet_evo.Screens;
import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.tips.TipManager;

/** The main menu's buttons and what they open, driven as a player would. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@After
	public void resetStatics() {
		// Tip, music and score state is static, so without this a later test would start with tips
		// already seen, players still held or scores already loaded.
		TipManager.clearSeenTips();
		TipManager.clearFirstTimeSeen();
		MusicManager.releaseAll();
		LevelUpActivity.levels = null;
		// Nulls the private static field by reflection so no SoundManager built in this test stays
		// in that field.
		ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
	}

	static MainActivity start() {
		// setup() takes the activity through create, start and resume, and each call builds a new
		// instance; the persistence checks rely on this.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Screens.idle();
		return main;
	}

	/** Draws the activity's screen once, as the display does each frame. */
	static void frame(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's current width and height, so the view must already be
		// laid out when this is called.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Runs the outro frame by frame until the condition holds (at most 2000 frames). */
	static void run(OutroActivity outro, BooleanSupplier until) {
		// The condition is checked before each frame, and the loop gives up after 2000 frames even
		// if it never holds, so callers assert afterwards; with ++frames[0] > 100 the check first
		// passes on its 101st call, so exactly 100 frames run.
		for (int i = 0; i < 2000 && !until.getAsBoolean(); i++) {
			Screens.idle(33);
			frame(outro);
		}
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void back(Activity activity) {
		// Only a key-down event is sent; every back-key check here works from that single event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	static void play(MainActivity main) {
		main.findViewById(R.id.play_button).performClick();
		Screens.dialog().findViewById(R.id.accept).performClick(); // carrot mode
		Screens.idle(1000);
		// The play overlay turning GONE after the idle proves the game itself started and the menu
		// did not stay up.
		assertEquals(View.GONE, main.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void infoShowsEveryTipPageByPage() {
		MainActivity main = start();
		main.findViewById(R.id.info).performClick();
		Dialog tips = Screens.dialog();
		assertEquals("Welcome!", text(tips, R.id.title));
		// The first page is counted before the loop, and each click on next_tip adds one, so the
		// total is the number of tip pages.
		int pages = 1;
		while (tips.findViewById(R.id.next_tip).getVisibility() == View.VISIBLE) {
			// On every page that still offers next_tip, the close button must not be visible.
			assertNotEquals(View.VISIBLE, tips.findViewById(R.id.close).getVisibility());
			tips.findViewById(R.id.next_tip).performClick();
			pages++;
		}
		// With the first page counted, 18 means 17 clicks on next_tip; only on the last page,
		// titled Feedback, is close the way out.
		assertEquals(18, pages);
		assertEquals("Feedback", text(tips, R.id.title));
		tips.findViewById(R.id.close).performClick();
		assertFalse(tips.isShowing());
	}

	@Test
	public void creditsPlayToTheEndAndReturnToTheMenu() throws Exception {
		MainActivity main = start();
		// The menu is drawn once before Credits is pressed, so it has been through a full draw.
		frame(main);
		main.findViewById(R.id.credits).performClick();
		// Pressing Credits finishes the menu, and the outro is then fetched as the next started
		// screen.
		assertTrue(main.isFinishing());
		OutroActivity outro = Screens.next(main);
		int[] frames = { 0 };
		// A one-element array is used because the lambda cannot assign to a local counter.
		run(outro, () -> ++frames[0] > 100);
		OutroView credits = outro.findViewById(R.id.planet);
		credits.draw( // drawn at a new size: later splashes land on the new buffer
				new Canvas(Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)));
		credits.drawSplash(100, 150);
		// drawBuffer is private, so it is read by reflection; the Robolectric bitmap shadow's
		// description records what was drawn into it.
		Bitmap buffer = ReflectionHelpers.getField(credits, "drawBuffer");
		assertTrue(shadowOf(buffer).getDescription().contains("green_splash"));
		// Runs until the outro finishes by itself, capped at 2000 frames by run.
		run(outro, outro::isFinishing);
		assertTrue(outro.isFinishing());
		// The screen started after the outro is a menu that has a credits button again.
		assertNotNull(Screens.<MainActivity>next(outro).findViewById(R.id.credits));

		// back while the last screen fades: the menu opens once
		frame(main = start());
		main.findViewById(R.id.credits).performClick();
		OutroActivity fading = Screens.next(main);
		// fadeStarted is read straight from the activity; the back key is sent as soon as the
		// final fade has begun.
		run(fading, () -> fading.fadeStarted);
		back(fading);
		Screens.idle(5000);
		assertTrue(fading.isFinishing());
		// The first call takes the one queued start, a MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(fading).getNextStartedActivity().getComponent().getClassName());
		// A second call returns null, so the back press and the end of the fade together started
		// the menu only once.
		assertNull(shadowOf(fading).getNextStartedActivity());

		// closed by the system while the last screen fades: nothing queued runs after
		ActivityController<OutroActivity> closed = Robolectric.buildActivity(OutroActivity.class,
				new Intent().putExtra("cms_from_main", true)).setup();
		// Built directly with the cms_from_main extra set, as if launched from the menu, and run
		// until its fade begins.
		run(closed.get(), () -> closed.get().fadeStarted);
		// Destroyed mid-fade; the idle that follows gives any pending work the chance to run.
		closed.pause().stop().destroy();
		Screens.idle(5000);
		// No activity start is queued after destroy.
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
	}

	@Test
	public void exitAsksThenClosesAndBackLeavesPlayForTheMenu() throws Exception {
		MainActivity main = start();
		// Exit first asks for confirmation; only accept finishes the menu.
		main.findViewById(R.id.exit).performClick();
		assertEquals("Exit game", text(Screens.dialog(), R.id.title));
		assertFalse(main.isFinishing());
		Screens.dialog().findViewById(R.id.accept).performClick();
		assertTrue(main.isFinishing());

		main = start();
		// A back press on the menu opens the same Exit game dialog, and a second back press
		// finishes the activity.
		back(main);
		assertEquals("Exit game", text(Screens.dialog(), R.id.title));
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());

		main = start();
		// During play, back returns to the menu overlay instead of closing the activity.
		play(main);
		back(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.play).getVisibility());
		assertFalse(main.isFinishing());
	}

	@Test
	public void resetClearsSaveTipsScoresAndIqChoice() throws Exception {
		MainActivity main = start();
		// Plays, idles for 3000, then goes back to the menu so a saved game with elapsed time
		// exists.
		play(main);
		Screens.idle(3000);
		back(main);
		// The best time of level 0 is set to 1234 and written to storage, so there is a score file
		// for reset to remove.
		LevelUpActivity.loadScores(main);
		LevelUpActivity.levels[0].bestTime = 1234;
		LevelUpActivity.saveScores(main);
		// A fresh start reading an elapsed time above zero proves the play time was saved.
		long played = start().gameView.getElapsedTime();
		assertTrue(played > 0);
		assertTrue(TipManager.isTipSeen(0));

		main = start();
		main.findViewById(R.id.reset_game).performClick();
		assertEquals("Reset game", text(Screens.dialog(), R.id.title));
		Screens.dialog().findViewById(R.id.accept).performClick();
		// Tips are reloaded from storage, so the check reads what reset left there rather than the
		// state in memory.
		TipManager.loadTips(main);
		assertFalse(TipManager.isTipSeen(0));
		// scores.dat under the app's files directory is deleted by reset.
		assertFalse(new File(main.getFilesDir(), "scores.dat").exists());
		// The IQ_SELECTED preference reads back as the string "null" after reset.
		assertEquals("null", BaseActivity.getPreference(main, "IQ_SELECTED"));
		// A new start after reset shows zero elapsed time, so the saved game was cleared too.
		assertEquals(0, start().gameView.getElapsedTime());
	}

	@Test
	public void feedbackMailsSupportOrSharesAsText() {
		MainActivity main = start();
		// With no app for mailto links registered, the click starts a chooser wrapping a
		// plain-text share intent.
		main.findViewById(R.id.send_feedback).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", share.getType());
		assertArrayEquals(new String[] { "support@app.example" }, share.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Planet Evo feedback", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hi, here is my feedback"));

		// Registering an activity whose filter takes ACTION_SENDTO with the mailto scheme changes
		// what the same button starts.
		ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(mail);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
		filter.addDataScheme("mailto");
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(mail, filter);
		main.findViewById(R.id.send_feedback).performClick();
		Intent sendTo = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
		// With such an app present, the click starts ACTION_SENDTO with the address, subject and
		// body percent-encoded into the URI: @ becomes %40, spaces %20, the comma %2C, the colon
		// %3A and each newline %0A.
		assertEquals("mailto:support%40app.example?subject=Planet%20Evo%20feedback&body=Hi%2C%20here%20is%20my%20feedback"
				+ "%20about%20Planet%20Evo%3A%0A%0A", sendTo.getDataString());
	}

	@Test
	public void musicAndSoundTogglesAreKeptAcrossStarts() {
		// Cleared before the activity exists so the create listener sees the menu's music player
		// as the first player made.
		MusicManager.releaseAll();
		ReflectionHelpers.setStaticField(SoundManager.class, "instance", null);
		List<MediaPlayer> players = new ArrayList<>();
		// Every media source reports a duration of 60000 and no preparation delay, so the players
		// can prepare and play.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		MainActivity main = start();
		// The private SoundPool is taken by reflection so plays can be checked on its shadow.
		SoundPool pool = ReflectionHelpers.getField(SoundManager.getInstance(main), "soundPool");
		// Each listed sound is marked as loaded; the later wasResourcePlayed checks depend on it.
		for (int id : new int[] { R.raw.click, R.raw.rain_start, R.raw.bells, R.raw.splat, R.raw.silencer,
				R.raw.explosion_heavy, R.raw.explosion1, R.raw.explosion2, R.raw.warning, R.raw.notification,
				R.raw.stealing_ufo, R.raw.siren, R.raw.fanfare }) {
			shadowOf(pool).notifyResourceLoaded(id, true);
		}
		// Index 0 is the first MediaPlayer created after the reset above, taken to be the menu
		// music.
		MediaPlayer menuMusic = players.get(0);
		assertTrue(menuMusic.isPlaying());
		main.findViewById(R.id.music_toggle).performClick();
		main.findViewById(R.id.sound_toggle).performClick();
		assertFalse(menuMusic.isPlaying());
		// Opening and closing the exit dialog presses buttons that could play the click sound;
		// with sound off it must not play.
		main.findViewById(R.id.exit).performClick();
		Screens.dialog().findViewById(R.id.close).performClick();
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));

		main = start();
		// A new start shows both toggles unselected, so the off state was stored.
		assertFalse(main.findViewById(R.id.music_toggle).isSelected());
		assertFalse(main.findViewById(R.id.sound_toggle).isSelected());
		// The player from the first start is still not playing after the second start.
		assertFalse(menuMusic.isPlaying());
		main.findViewById(R.id.music_toggle).performClick();
		main.findViewById(R.id.sound_toggle).performClick();
		assertTrue(menuMusic.isPlaying());
		// Turning sound back on plays the siren sound.
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.siren));
		assertTrue(start().findViewById(R.id.sound_toggle).isSelected());
	}

	@Test
	public void jackIconShowsOnlyWithoutTheAppOpensItsStorePageAndPaysSlotAOnce() {
		MainActivity main = start();
		ImageView icon = main.findViewById(R.id.jack);
		// The icon shows while the linked package is not installed.
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(R.drawable.face_small_plus, shadowOf(icon.getDrawable()).getCreatedFromResId());
		icon.performClick();
		// The click opens that package's store page.
		assertEquals("market://details?id=pl.evrelia.jacktheblock",
				shadowOf(main).getNextStartedActivity().getDataString());
		SaveData data = new SaveData();
		data.load(main);
		// The first click adds 1 to the stored balance and swaps the icon's drawable.
		assertEquals(1, data.getBalance().longValue());
		assertEquals(R.drawable.face_small_00, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// A second click leaves the balance at 1, and a new start keeps the changed icon, so the
		// reward is paid only once.
		icon.performClick();
		data.load(main);
		assertEquals(1, data.getBalance().longValue());
		assertEquals(R.drawable.face_small_00,
				shadowOf(((ImageView) start().findViewById(R.id.jack)).getDrawable()).getCreatedFromResId());

		// Once the package is installed, a new start hides the icon.
		PackageInfo jack = new PackageInfo();
		jack.packageName = "pl.evrelia.jacktheblock";
		shadowOf(main.getPackageManager()).installPackage(jack);
		assertEquals(View.GONE, start().findViewById(R.id.jack).getVisibility());
	}

	@Test
	public void dailyRewardShowsWhenDueAtMostOnceADay() {
		MainActivity main = start();
		Dialog reward = Screens.dialog();
		// On a first start the daily dialog opens on its Share page.
		assertEquals("Share", text(reward, R.id.title));
		reward.findViewById(R.id.next_tip).performClick();
		reward.findViewById(R.id.close).performClick();
		// The count of dialogs shown so far is the baseline for the later starts.
		int shown = ShadowDialog.getShownDialogs().size();

		// A second start on the same day shows no new dialog.
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());

		GameState state = new GameState();
		state.load(main);
		// The saved timestamp is moved back 25 hours, which is 90,000,000 ms, so the reward counts
		// as due again and one more dialog appears.
		state.setTimestamp(System.currentTimeMillis() - 25 * 3600 * 1000L);
		state.save(main);
		start();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
		assertEquals("Share", text(Screens.dialog(), R.id.title));

		// With both slot A and slot B marked used, even a 25-hour-old timestamp shows no dialog.
		state.load(main);
		state.markUsed(GameState.getSlotA());
		state.markUsed(GameState.getSlotB());
		state.setTimestamp(System.currentTimeMillis() - 25 * 3600 * 1000L);
		state.save(main);
		start();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void rewardedVideoPaysAGemAndPauseShowsTheInterstitial() {
		MainActivity main = start();
		ImageView video = main.findViewById(R.id.rewarded_video);
		// The drawable shows whether a video can be watched now: active before the first reward,
		// inactive after it.
		assertEquals(R.drawable.rewarded_video_active, shadowOf(video.getDrawable()).getCreatedFromResId());
		video.performClick();
		Screens.idle();
		Dialog gem = Screens.dialog();
		assertEquals("You earned 1 gem!", text(gem, R.id.description));
		SaveData data = new SaveData();
		data.load(main);
		assertEquals(1, data.getBalance().longValue());
		assertEquals(R.drawable.rewarded_video_inactive, shadowOf(video.getDrawable()).getCreatedFromResId());

		// A second tap while inactive opens the no-video message instead of paying again.
		video.performClick();
		Screens.idle();
		assertEquals("No video is available right now. Please try again later.", text(Screens.dialog(), R.id.description));
		gem.findViewById(R.id.close).performClick();
		// After the dialog is closed and 21000 has passed, the icon is active again.
		Screens.idle(21000);
		assertEquals(R.drawable.rewarded_video_active, shadowOf(video.getDrawable()).getCreatedFromResId());

		play(main);
		assertTrue(main.interstitialAd.isLoaded());
		// The interstitial is loaded during play; Pause consumes it and brings back the menu
		// overlay.
		main.findViewById(R.id.pause).performClick();
		Screens.idle();
		assertFalse(main.interstitialAd.isLoaded());
		assertEquals(View.VISIBLE, main.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void analyticsEventsAndScreenNamesReachTheTracker() throws Exception {
		// Hits already held by the tracker are counted first so that only this test's hits are
		// checked.
		int before = EasyTracker.getInstance(null).getHits().size();
		MainActivity main = start();
		main.findViewById(R.id.credits).performClick();
		Screens.next(main);
		List<Map<String, String>> hits = EasyTracker.getInstance(main).getHits();
		// The list is cut to the hits added since start.
		hits = hits.subList(before, hits.size());
		System.out.println(hits);
		// The first hit is the MAIN screen view and the last is the OUTRO screen view; in between
		// come a CREDITS press event and a TIP_SHARE dialog event.
		assertEquals("MAIN", hits.get(0).get("&cd"));
		assertEquals("appview", hits.get(0).get("&t"));
		assertTrue(hits.stream().anyMatch(h -> "CREDITS".equals(h.get("&el")) && "press".equals(h.get("&ea"))
				&& "UX".equals(h.get("&ec")) && "event".equals(h.get("&t"))));
		assertTrue(hits.stream().anyMatch(h -> "TIP_SHARE".equals(h.get("&el")) && "dialog".equals(h.get("&ea"))));
		assertEquals("OUTRO", hits.get(hits.size() - 1).get("&cd"));
		assertEquals("appview", hits.get(hits.size() - 1).get("&t"));
	}
}
