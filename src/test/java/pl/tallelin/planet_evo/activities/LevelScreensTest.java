/*
 * Tests the level screen (LevelUpActivity) in its three uses: a result shown after a level is
 * reached, the level list opened from the menu, and the store redirect on level 5 and up. Helpers
 * build the screen from an intent or follow the activity the menu starts, and read rows straight
 * from the list adapter. LevelUpActivity.levels is a static cache of the records in scores.dat, so
 * tests set it to null to force a reload, and the after hook clears it together with TipManager's
 * static tip state. The tests check records, stars, locks, restoring save files, the rate-us
 * dialog, wiping progress and leaving by close or back.
 */
package pl.tallelin.planet_evo.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.tallelin.planet_evo.BaseActivity;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.SaveData;
import pl.tallelin.planet_evo.Screens;
import pl.tallelin.planet_evo.tips.TipManager;

/**
 * Level screens: level-up results, the level list, restart from a level, rate-us, the signature
 * check on level 5 and up, and close/back.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelScreensTest {

	/**
	 * The two store addresses the screen is expected to open: first the market app, then the web
	 * page.
	 */
	static final String MARKET = "market://details?id=pl.tallelin.planet_evo";
	static final String WEB = "https://play.google.com/store/apps/details?id=pl.tallelin.planet_evo";

	@After
	public void resetStatics() {
		// Without this, cached level records and locks from one test would show up in the next.
		LevelUpActivity.levels = null;
		TipManager.clearSeenTips();
		TipManager.clearFirstTimeSeen();
	}

	/** The main menu, with the daily reward it shows on the first visit closed as a player does. */
	static MainActivity menu() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Dialog daily = Screens.dialog();
		// The daily dialog pages through tips until next_tip is hidden, and only then is close
		// pressed.
		while (daily.findViewById(R.id.next_tip).getVisibility() == View.VISIBLE) {
			daily.findViewById(R.id.next_tip).performClick();
		}
		daily.findViewById(R.id.close).performClick();
		Screens.idle();
		return main;
	}

	static ActivityController<LevelUpActivity> levelUp(int level, long time) {
		// Example: level 1 with time 300000 gives "Level 2 reached in 00:05:00", and that time is
		// stored in row 0.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelUpActivity.class)
				.putExtra("time", time).putExtra("level", level).putExtra("is_level_up_mode", true);
		return Robolectric.buildActivity(LevelUpActivity.class, intent).setup();
	}

	static View row(LevelUpActivity screen, int position) {
		ListView list = screen.findViewById(R.id.highscore_list);
		// Asks the adapter for a row directly, so no layout of the ListView is needed.
		return list.getAdapter().getView(position, null, list);
	}

	static void chooseRow(LevelUpActivity screen, int position) {
		ListView list = screen.findViewById(R.id.highscore_list);
		list.performItemClick(row(screen, position), position, position);
		Screens.idle();
	}

	static int image(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static String shownText() {
		Screens.idle();
		Dialog dialog = Screens.dialog();
		// Expects that some dialog has already been shown, and gives an empty string if it is
		// hidden.
		return dialog.isShowing() ? Screens.describe(dialog.getWindow().getDecorView()) : "";
	}

	static File file(Activity a, String name) {
		return new File(a.getFilesDir(), name);
	}

	@Test
	public void levelUpModeShowsTheResultStarsAndKeepsTheRecord() throws Exception {
		MainActivity main = menu();
		main.startLevelUp(1, 300_000);
		LevelUpActivity screen = Screens.next(main);
		Screens.idle(1500);
		String shown = Screens.print(screen);
		assertTrue(shown, shown.contains("[text level_reached] Level 2 reached in\n  [text time] 00:05:00"));
		assertTrue(shown, shown.contains("New record!"));
		// 300 s beats the second star (590 s) but not the third (249 s)
		assertEquals(R.drawable.star, image(screen.getWindow().getDecorView(), R.id.star2));
		assertFalse(screen.findViewById(R.id.star2).hasOnClickListeners());
		assertEquals(R.drawable.star_slot, image(screen.getWindow().getDecorView(), R.id.star3));
		screen.findViewById(R.id.star3).performClick();
		// Pressing the grey third star shows the time to beat: 249 s = 4 × 60 + 9 gives 00:04:09.
		assertTrue(shownText().contains("00:04:09 to earn this star."));
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.lock).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 2).findViewById(R.id.lock).getVisibility());
		// 10 records × (8-byte long + 1-byte boolean) = 90 bytes.
		assertEquals(90, file(screen, "scores.dat").length());

		// next visit, slower: no record; the best time is read back from scores.dat
		LevelUpActivity.levels = null;
		LevelUpActivity again = levelUp(1, 400_000).get();
		// 400 s is slower than the stored 300 s, so no new record is shown.
		assertEquals(View.GONE, again.findViewById(R.id.new_record).getVisibility());
		String first = Screens.describe(row(again, 0));
		assertTrue(first, first.contains("[text time] 00:05:00"));
		assertEquals(View.GONE, row(again, 1).findViewById(R.id.lock).getVisibility());

		// the list's grey second star explains the time to beat (level 2: 780 s)
		LevelUpActivity level2 = levelUp(2, 800_000).get();
		row(level2, 1).findViewById(R.id.star2).performClick();
		// Level 2's second-star limit is 780 s = 13 × 60, shown as 00:13:00.
		assertTrue(shownText().contains("[text description] Beat 00:13:00 to earn this star.\n"));

		// a list row that showed three stars, reused for a level that earned one, shows one
		LevelUpActivity.levels[0].bestTime = 100_000;
		ListView list = level2.findViewById(R.id.highscore_list);
		View reused = list.getAdapter().getView(1, row(level2, 0), list);
		assertEquals(R.drawable.star_slot, image(reused, R.id.star2));
		assertEquals(R.drawable.star_slot, image(reused, R.id.star3));
	}

	@Test
	public void selectLevelRestoresTheChosenLevelOrStartsOver() throws Exception {
		MainActivity main = menu();
		// the game reaching level 2 (index 1), as GameEngine.checkLevelUp does
		main.gameView.getPlanet().changeMode(main, 1);
		main.gameView.showResult(1);
		Screens.idle();
		LevelUpActivity screen = Screens.next(main);
		// save1.dat holds the game state at the start of level 2, the state a later restart must
		// restore.
		byte[] snapshot = Files.readAllBytes(file(screen, "save1.dat").toPath());

		// the level in progress continues at once
		int dialogs = ShadowDialog.getShownDialogs().size();
		chooseRow(screen, 1);
		// Continuing the level in progress asks no question, so the number of shown dialogs stays
		// the same.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		MainActivity game = Screens.next(screen);
		assertTrue(game.getIntent().getBooleanExtra("start_immediate", false));

		// the game plays on to level 3 and the player goes back to the main menu
		Screens.idle(5000);
		game.gameView.getPlanet().changeMode(game, 2);
		game.gameView.showResult(2);
		Screens.idle();
		LevelUpActivity level3 = Screens.next(game);
		level3.findViewById(R.id.close_button).performClick();
		main = Screens.next(level3);
		// Playing on changes save.dat, so the later equality with the snapshot proves it was
		// restored.
		assertFalse(Arrays.equals(snapshot, Files.readAllBytes(file(main, "save.dat").toPath())));

		main.findViewById(R.id.select_level_button).performClick();
		LevelUpActivity select = Screens.next(main);
		String shown = Screens.print(select);
		assertTrue(shown, shown.contains("Select level") && !shown.contains("reached in"));
		assertEquals(10, ((ListView) select.findViewById(R.id.highscore_list)).getAdapter().getCount());
		// Row 3 is locked, and pressing its lock only explains why.
		row(select, 3).findViewById(R.id.lock).performClick();
		assertTrue(shownText().contains("Finish the previous level first."));

		chooseRow(select, 1);
		assertTrue(shownText().contains("Do you want to restart from level 2?"));
		Screens.dialog().findViewById(R.id.accept).performClick();
		// Accepting the restart copies save1.dat back over save.dat and deletes save2.dat, the
		// later level's save.
		assertArrayEquals(snapshot, Files.readAllBytes(file(select, "save.dat").toPath()));
		assertFalse(file(select, "save2.dat").exists());
		game = Screens.next(select);
		assertTrue(game.getIntent().getBooleanExtra("start_immediate", false));
		// Restarting from level 2 locks level 3 (index 2) again.
		assertTrue(LevelUpActivity.levels[2].locked);

		// from level 1 (pause shows the menu): starts over
		game.findViewById(R.id.pause).performClick();
		assertEquals(View.VISIBLE, game.findViewById(R.id.play).getVisibility());
		game.findViewById(R.id.select_level_button).performClick();
		select = Screens.next(game);
		chooseRow(select, 0);
		Screens.dialog().findViewById(R.id.accept).performClick();
		// Restarting from level 1 deletes save.dat and relocks level 2 (index 1).
		assertFalse(file(select, "save.dat").exists());
		assertTrue(LevelUpActivity.levels[1].locked);
		// Starts the activity the list launched, which also takes it off the queue of started
		// activities.
		Screens.next(select);
	}

	@Test
	public void rateUsAfterLevelFiveOpensTheStoreOnceAnswered() throws Exception {
		MainActivity main = menu();
		// Reaching level 5 (argument 4) brings up the rate-us question.
		main.startLevelUp(4, 1_000_000);
		LevelUpActivity screen = Screens.next(main);
		Screens.print(screen);
		assertTrue(shownText().contains("Would you like to rate us on Google Play?"));
		Screens.dialog().findViewById(R.id.accept).performClick();
		assertEquals(MARKET, shadowOf(screen).getNextStartedActivity().getDataString());

		int dialogs = ShadowDialog.getShownDialogs().size();
		levelUp(4, 1_000_000);
		Screens.idle();
		// Once answered, the rate-us question is not shown again on the next visit.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void rateUsWaitsForTheDailyRewardAndTheStoreFallsBackToWebThenToast() throws Exception {
		// From here on, starting an activity that no app resolves throws, which is what leads the
		// store opening to fall back.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ActivityController<LevelUpActivity> controller = levelUp(4, 1_000_000);
		// The first dialog offers sharing. Rate-us shows only after it is closed and the screen
		// passes through pause and resume.
		assertTrue(shownText().contains("Share"));
		Screens.dialog().findViewById(R.id.close).performClick();
		controller.pause().resume();
		assertTrue(shownText().contains("Would you like to rate us"));
		// no store app and no browser
		Screens.dialog().findViewById(R.id.accept).performClick();
		// Neither the market app nor the web page resolves, so a toast is shown.
		assertEquals("Could not open the Android Market app.", ShadowToast.getTextOfLatestToast());

		// a browser only: the web page (the signature check's store page, level 5)
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// Only the web page resolves, so the level 5 screen opens it in place of the market link.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
		LevelUpActivity blocked = levelUp(5, 1_000_000).get();
		assertEquals(WEB, shadowOf(blocked).getNextStartedActivity().getDataString());
	}

	@Test
	public void signatureCheckBlocksLevelTenWipesProgressAndOpensTheStore() throws Exception {
		MainActivity main = menu();
		main.startLevelUp(1, 300_000);
		Screens.next(main);
		assertTrue(file(main, "scores.dat").exists());
		// Set beforehand so the wipe can be seen resetting it.
		TipManager.setTipSeen(0, true);
		SaveData before = new SaveData();
		before.load(main);

		main.startLevelUp(10, 20_000_000);
		LevelUpActivity screen = Screens.next(main);
		// The level 10 screen finishes at once after starting the market page, and starts nothing
		// more.
		assertTrue(screen.isFinishing());
		assertEquals(MARKET, shadowOf(screen).getNextStartedActivity().getDataString());
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The wipe deletes scores.dat, the seen tips and the "fnshd_carrot" preference, while the
		// gem balance stays as it was.
		assertFalse(file(screen, "scores.dat").exists());
		assertFalse(TipManager.isTipSeen(0));
		assertNull(BaseActivity.getPreference(screen, "fnshd_carrot"));
		SaveData after = new SaveData();
		after.load(screen);
		assertEquals(before.getBalance().getValue(), after.getBalance().getValue(), 0);
	}

	@Test
	public void closeAndBackReturnToTheMainMenu() throws Exception {
		MainActivity main = menu();
		main.findViewById(R.id.select_level_button).performClick();
		LevelUpActivity select = Screens.next(main);
		select.findViewById(R.id.close_button).performClick();
		// Close finishes the list, and the main menu follows.
		assertTrue(select.isFinishing());
		Screens.print(Screens.next(select));

		LevelUpActivity result = levelUp(2, 600_000).get();
		// On a normal screen, back finishes the result screen and starts MainActivity.
		result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(result.isFinishing());
		assertEquals(MainActivity.class.getName(),
				shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// large screens cannot leave by the back key
		RuntimeEnvironment.setQualifiers("+xlarge");
		LevelUpActivity large = levelUp(2, 600_000).get();
		large.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(large.isFinishing());
	}
}
