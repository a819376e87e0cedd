/*
 * Drives the real MainActivity under Robolectric. open builds the activity and clears dialogs, and
 * play starts a level in carrot mode. Engine steps go through the private update method via
 * reflection, and taps hit PlanetView coordinates computed from its static size fields. draw
 * records every drawn string. Static TipManager state is reset after each test so tips appear
 * again in the next one.
 */
package pl.tallelin.planet_evo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import pl.tallelin.planet_evo.activities.LevelUpActivity;
import pl.tallelin.planet_evo.activities.MainActivity;
import pl.tallelin.planet_evo.activities.ShopActivity;
import pl.tallelin.planet_evo.render.RotaryWheel;
import pl.tallelin.planet_evo.tips.TipManager;

/**
 * Playing a level on the real MainActivity. The game loop reposts itself on the main looper, so
 * the test stops it and runs the engine's updates itself; taps go to the PlanetView at the points
 * its own hit tests use.
 */
@RunWith(RobolectricTestRunner.class)
public class GameplayTest {

	/**
	 * Shared by the helpers: open sets controller and main, and play sets game and view.
	 */
	ActivityController<MainActivity> controller;
	MainActivity main;
	GameEngine game;
	PlanetView view;

	@After
	public void clearTips() {
		// TipManager keeps seen tips in static state, which would otherwise hide tips in later
		// tests.
		TipManager.clearSeenTips();
		TipManager.clearFirstTimeSeen();
	}

	void open() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Runs pending main-looper tasks so posted dialogs exist before closeDialogs looks for
		// them.
		Screens.idle();
		closeDialogs();
	}

	/** From the app's main screen: presses Play, picks carrot mode and reads the intro tips. */
	void play() throws Exception {
		// Reuses the activity if a test already called open to change settings first.
		if (main == null) open();
		main.findViewById(R.id.play_button).performClick();
		// The mode dialog appears only sometimes; pressing close there switches it to carrot mode
		// and accept confirms.
		if (dialogText().contains("Choose your mode")) {
			Screens.dialog().findViewById(R.id.close).performClick();
			assertTrue(dialogText().contains("carrot mode"));
			Screens.dialog().findViewById(R.id.accept).performClick();
		}
		game = GameEngine.getInstance();
		closeDialogs();
		view = main.findViewById(R.id.planet);
		update(5);
		draw();
	}

	static String dialogText() {
		Dialog d = Screens.dialog();
		// Returns an empty string when no dialog is showing, so contains checks simply fail.
		return d != null && d.isShowing() ? Screens.describe(d.getWindow().getDecorView()) : "";
	}

	/** Reads tips and gem awards to their end as a player would; closing them restarts the loop. */
	void closeDialogs() {
		boolean closed = false;
		// Keeps clicking until no dialog is showing; closed becomes true after the first click.
		for (Dialog d; (d = Screens.dialog()) != null && d.isShowing(); closed = true) {
			View next = d.findViewById(R.id.next_tip);
			(next != null && next.getVisibility() == View.VISIBLE ? next : d.findViewById(R.id.close)).performClick();
		}
		// Closing dialogs restarts the loop, so it is stopped again to keep stepping manual.
		if (closed && GameEngine.getInstance() != null) GameEngine.getInstance().stopLoop();
	}

	void update(int n) throws Exception {
		// Reflection reaches the private update; each call is one engine step followed by dialog
		// cleanup.
		Method update = GameEngine.class.getDeclaredMethod("update");
		update.setAccessible(true);
		for (int i = 0; i < n; i++) {
			update.invoke(game);
			closeDialogs();
		}
	}

	/**
	 * A null o reads a static field; the value is widened to float.
	 */
	static float get(Class<?> type, Object o, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return ((Number) f.get(o)).floatValue();
	}

	String draw() {
		StringBuilder texts = new StringBuilder();
		// The Canvas override records each drawText string followed by '|', so "|x3|" matches one
		// whole string.
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				texts.append(text).append('|');
			}
		});
		return texts.toString();
	}

	void tap(float x, float y) throws Exception {
		long t = SystemClock.uptimeMillis();
		// Shifts y by PlanetView's static offsetY, so callers pass play-area coordinates.
		y += get(PlanetView.class, null, "offsetY");
		// A down and an up at the same time and place form one tap.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	float vw() throws Exception {
		return get(PlanetView.class, null, "viewWidth");
	}

	float vh() throws Exception {
		return get(PlanetView.class, null, "viewHeight");
	}

	void tapDisc() throws Exception {
		tap(vw() / 2, vh() / 2);
		update(1);
	}

	/** Taps item i of the wheel where RotaryWheel draws it: radius 0.75 viewHeight, 20 degrees apart. */
	void tapWheel(RotaryWheel wheel, int i) throws Exception {
		// Item i sits 20 degrees further on, or back when mirrored; at angle 0, item 1 is at 20
		// degrees, about vw/2 + 0.257·vh and vh/2 − 0.705·vh.
		double deg = get(RotaryWheel.class, wheel, "angle") + (wheel.isMirrored() ? -20 : 20) * i;
		tap((float) (vw() / 2 + Math.sin(Math.toRadians(deg)) * 0.75 * vh()),
				(float) (vh() / 2 - Math.cos(Math.toRadians(deg)) * 0.75 * vh()));
	}

	/** The middle of a cloud's bitmap, placed as PlanetView.drawSprite/hitsSprite place it. */
	void tapCloud(RainCloud c) throws Exception {
		Bitmap bmp = c.loadBitmap(main);
		// Repeats the drawing transform: scale about the bitmap's top centre, lift by y·vh, rotate
		// by x plus planet phase, and move to the view centre.
		float scale = get(PlanetView.class, view, "scale") * c.getScale();
		Matrix m = new Matrix();
		m.postScale(scale, scale, bmp.getWidth() / 2, 0);
		m.postTranslate(0, -c.getY() * vh());
		m.postRotate(c.getX() + game.getPlanet().getPhase(), bmp.getWidth() / 2, 0);
		m.postTranslate(vw() / 2 - bmp.getWidth() / 2, vh() / 2);
		float[] p = { bmp.getWidth() / 2f, bmp.getHeight() / 2f };
		// Maps the bitmap's centre through that transform to find the screen point to tap.
		m.mapPoints(p);
		tap(p[0], p[1]);
	}

	@Test
	public void playingALevelOpensTheLevelUpScreen() throws Exception {
		play();
		Planet planet = game.getPlanet();
		assertFalse(game.isPlayerMode());
		assertTrue(planet.isPlanetDay());
		// At most 30 taps; the loop stops as soon as the day ends.
		for (int i = 0; i < 30 && planet.isPlanetDay(); i++) {
			tapDisc();
		}
		assertFalse("volcano taps end the ice age", planet.isPlanetDay());
		tapDisc();
		assertTrue(planet.eruptions.size() > 0);
		assertTrue(game.messages.toString(), messages().contains(main.getString(R.string.check_water_level)));

		for (RainCloud c : planet.slots) {
			tapCloud(c);
		}
		assertTrue(planet.hasReadySlot());
		for (int i = 0; i < 600 && !game.isInIdealRange(); i++) {
			update(1);
		}
		assertTrue(game.isInIdealRange());
		double before = game.getEnergy().getValue();
		tapDisc();
		// A tap in the ideal range adds 0.01 energy and launches one meteor.
		assertEquals(before + 0.01, game.getEnergy().getValue(), 0.001);
		assertEquals(1, planet.meteors.size());

		game.getEnergy().add(new Amount(200)); // instead of some thousands of taps
		Building algae = ((BuyGeneratorAction) game.generatorViewList.get(0)).item;
		for (int i = 0; i < 3; i++) {
			before = game.getEnergy().getValue();
			tapWheel(game.generatorViewList, 0);
			closeDialogs();
			// The generator costs 10 × 1.2^level: 10, 12, then 14.4, checked to within 1.
			assertEquals(before - 10 * Math.pow(1.2, i), game.getEnergy().getValue(), 1);
		}
		assertEquals(3, algae.getLevel());
		// Each algae level adds 0.01, so three levels give 0.03.
		assertEquals(0.03, game.getRate().getValue(), 1e-9);
		assertTrue(draw().contains("|x3|"));
		tapWheel(game.generatorViewList, 1);
		tapWheel(game.generatorViewList, 1);
		// Two taps on the second generator leave the planet in mode 1.
		assertEquals(1, planet.getMode());

		Screens.idle(); // the interstitial closes
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(LevelUpActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("level", 0));
		// Level 1 ends with its save and tip state written to per-level files.
		assertTrue(new File(main.getFilesDir(), "save1.dat").exists());
		assertTrue(new File(main.getFilesDir(), "tipMachine1.dat").exists());
	}

	String messages() {
		StringBuilder out = new StringBuilder();
		for (Object m : game.messages) out.append(((DisplayMessage) m).message).append('\n');
		return out.toString();
	}

	/** The HUD and the wheels read the player's energy; the water control aims at the rain mid. */
	@Test
	public void energyAndRainMidReachTheirOwnReaders() throws Exception {
		open();
		// With music off, ending the ice age leaves currentMusic at -1.
		main.findViewById(R.id.music_toggle).performClick(); // music off, so the ice age's end plays none
		play();
		Planet planet = game.getPlanet();
		game.getEnergy().set(new Amount(5));
		String hud = draw();
		// Prefixing "|" lets the first recorded string match like the rest.
		assertTrue(hud, ("|" + hud).contains("|5.00|5.00|0.00|0.00|00:00:"));
		// The first generator's remaining angle reads 180 at 5 energy.
		assertEquals(180, ((BuyGeneratorAction) game.generatorViewList.get(0)).getRemainingAngle(), 0.1);

		for (int i = 0; i < 30 && planet.isPlanetDay(); i++) {
			tapDisc();
		}
		assertEquals(-1, (int) ReflectionHelpers.getStaticField(MusicManager.class, "currentMusic"));
		planet.setActive(true); // what WaterControlModifier.onActivated does
		update(1);
		double rain = planet.sumSlots().getValue();
		// One update after activation puts the summed rain between 50 and 70.
		assertTrue("rain " + rain, rain >= 50 && rain < 70);

		// 1080 wide gives a play area 675 high: the splash layer is kept from one frame to the next
		Canvas wide = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
		view.draw(wide);
		// Captures the layer after the first draw so the second can be checked for the same
		// object.
		Object layer = field(view, "eraseBitmap");
		view.draw(wide);
		assertSame(layer, field(view, "eraseBitmap"));
	}

	/** The periodic hint at the top production band (level 10) takes the last row of hints. */
	@Test
	public void theTopRateBandGetsAHint() throws Exception {
		play();
		Method pickHint = GameEngine.class.getDeclaredMethod("pickHint", Amount.class);
		pickHint.setAccessible(true);
		// 60,000,000 falls in the top rate band, whose hints are the four level10 strings.
		String hint = pickHint.invoke(game, new Amount(60_000_000)).toString();
		assertTrue(hint, hint.equals(main.getString(R.string.level10_a)) || hint.equals(main.getString(R.string.level10_b))
				|| hint.equals(main.getString(R.string.level10_c)) || hint.equals(main.getString(R.string.level10_d)));
	}

	/** Gems: upkeep comes from the reserve, then the stored balance; a player short of gems goes to the shop. */
	@Test
	public void gemUpkeepTakesTheReserveThenTheBalance() throws Exception {
		open();
		SaveData data = new SaveData();
		data.load(main);
		data.getBalance().set(new Amount(4));
		data.save(main);
		play();
		game.getReserve().set(new Amount(3));
		// Total energy adds the saved balance of 4 and the reserve of 3, giving 7.
		assertEquals(7, game.getTotalEnergy());
		update(20);

		tapWheel(game.modifierViewList, 0);
		assertTrue(dialogText(), dialogText().contains("Double tap"));
		Screens.dialog().findViewById(R.id.buy).performClick();
		assertTrue(dialogText(), dialogText().contains("1 gem"));
		closeDialogs();
		data.load(main);
		// After the first upgrade the saved balance reads 2, the reserve reads 1 and speed is 2.
		assertEquals(2, data.getBalance().getValue(), 0);
		assertEquals(1, game.getReserve().getValue(), 0); // the first-upgrade award
		assertEquals(2, game.getSpeed());

		update(20);
		tapWheel(game.modifierViewList, 1);
		assertTrue(dialogText(), dialogText().contains("Nuke"));
		Screens.dialog().findViewById(R.id.buy).performClick();
		// Buying restarts the loop, so it is stopped to keep stepping manual.
		game.stopLoop();
		data.load(main);
		assertEquals(2, data.getBalance().getValue(), 0);
		// The second upgrade empties the reserve while the saved balance stays at 2.
		assertEquals(0, game.getReserve().getValue(), 0);

		tapWheel(game.modifierViewList, 0);
		assertTrue(dialogText(), dialogText().contains("Triple tap"));
		Screens.dialog().findViewById(R.id.buy).performClick();
		game.stopLoop();
		// With too few gems, the third buy opens the shop marked as coming from the game.
		Intent shop = shadowOf(main).getNextStartedActivity();
		assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getBooleanExtra("is_from_game", false));
	}

	/** Leaving to the menu saves; a new start restores the planet, its sprites, generators and upgrades. */
	@Test
	public void aNewStartRestoresTheSavedGame() throws Exception {
		play();
		Planet planet = game.getPlanet();
		game.getEnergy().add(new Amount(100));
		game.getReserve().set(new Amount(20));
		tapWheel(game.generatorViewList, 0);
		closeDialogs();
		update(20);
		tapWheel(game.modifierViewList, 0);
		Screens.dialog().findViewById(R.id.buy).performClick();
		closeDialogs();
		planet.setCannon(2, 30); // what CannonMod.onActivated does
		planet.spawnShip(false, 1);
		planet.spawnGreenUfo(1);
		closeDialogs();
		for (int i = 0; i < 15 && planet.isPlanetDay(); i++) {
			tapDisc();
		}
		update(40);
		// Fixes the random target so the dump before and after the restart match.
		planet.aimIndicators.get(0).target = planet.ships.get(0); // the pick is random; a ship sits after the green UFO
		String before = dump(game);

		main.findViewById(R.id.pause).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.play).getVisibility());
		// Pause before destroy, so leaving saves; the new activity then loads that save.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(before, dump(GameEngine.getInstance()));
		// Power and frame count are appended without a separator, so 2 and 30 read as 230, and the
		// target is flight index 1, a UfoAttack.
		assertTrue(before, before.contains("ship") && before.contains("green") && before.contains("aim 230 target 1UfoAttack"));

		// back from the shop the game resumes at once: its first update, due a splash, comes before any draw
		CursedUfo green = GameEngine.getInstance().getPlanet().greenUfos.get(0);
		// Sets the green UFO to stage 2 with timer 13, so the first update after the restart is
		// due a splash.
		green.setStage(2);
		green.timer = 13;
		controller.pause().stop().destroy();
		// start_immediate resumes at once; the green UFO must still be there afterwards.
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("start_immediate", true)).setup();
		assertEquals(1, GameEngine.getInstance().getPlanet().greenUfos.size());

		// an upgrade saved unlocked but not active loads the same way
		Modifier mod = new DoubleTapMod();
		mod.setUnlocked(true);
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		mod.save(new DataOutputStream(saved));
		// A round trip through the stream keeps unlocked true and active false.
		Modifier loaded = Modifier.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		assertTrue(loaded.isUnlocked());
		assertFalse(loaded.isActive());
	}

	static String dump(GameEngine g) throws Exception {
		Planet p = g.getPlanet();
		// Space-separated snapshot of the engine and planet; sprite values inside an entry are
		// appended without separators.
		StringBuilder b = new StringBuilder(g.getEnergy() + " " + g.getReserve() + " " + g.getElapsedTime() + " " + g.getSpeed()
				+ " " + p.getWater() + " " + p.getTemperature() + " " + p.getMode() + " " + p.getPhase());
		for (UfoAttack u : p.ships) b.append(" ship ").append(u.getProgress()).append(u.getRemaining()).append(u.getTotal());
		for (CursedUfo u : p.greenUfos) b.append(" green ").append(u.getStageProgress()).append(u.getRemaining()).append(u.getTotal());
		for (AimIndicator a : p.aimIndicators) b.append(" aim ").append(a.power).append(a.maxFrames).append(" target ").append(p.indexOfFlight(a.target))
				.append(a.target == null ? "" : a.target.getClass().getSimpleName());
		for (Sprite s : p.meteors) b.append(" star ").append(s.getY());
		for (Sprite s : p.eruptions) b.append(" smoke ").append(s.getY());
		for (RainCloud c : p.slots) b.append(" cloud ").append(c.getX()).append(c.getRainValue());
		for (String list : new String[] { "availableGenerators", "ownedGenerators" }) {
			// Lists every available and owned generator with its level, read from private fields.
			for (Object o : (Vector<?>) field(g, list)) b.append(' ').append(o.getClass().getSimpleName()).append(((Building) o).getLevel());
		}
		// Only active modifiers appear, each prefixed with "+".
		for (Object o : (Vector<?>) field(g, "modifiers")) b.append(((Modifier) o).isActive() ? " +" + o.getClass().getSimpleName() : "");
		return b.toString();
	}

	static Object field(Object o, String name) throws Exception {
		// getDeclaredField on the runtime class finds only fields declared in that class itself,
		// not inherited ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
