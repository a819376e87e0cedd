/*
 * Runs the simulation for a planet-growing game. One engine holds the energy, reserve, water,
 * temperature, planet and three lists: owned generators, buyable generators and modifiers. reset
 * or load builds that state. startLevel reads the player mode and calls resume, which rebuilds
 * both wheels and calls tick; tick reposts itself on its Handler until stopLoop sets paused. Each
 * update shows queued messages, adds income from the effective rate, handles combos, disasters and
 * queued events, then updateClimate moves water and temperature. The summed production is cached
 * and mapped by getLevel onto ten thresholds, which choose the planet mode, rate-table columns and
 * hint rows.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

import pl.tallelin.planet_evo.activities.MainActivity;
import pl.tallelin.planet_evo.activities.ShopActivity;
import pl.tallelin.planet_evo.analytics.EventTracker;
import pl.tallelin.planet_evo.render.LeftWheel;
import pl.tallelin.planet_evo.render.RightWheel;
import pl.tallelin.planet_evo.render.RotaryWheel;
import pl.tallelin.planet_evo.sound.SoundManager;
import pl.tallelin.planet_evo.tips.Reward;
import pl.tallelin.planet_evo.tips.TipList;
import pl.tallelin.planet_evo.tips.TipManager;

/**
 * The state fields stay null until reset or load runs, so most methods need one of those to have
 * been called first.
 */
public class GameEngine implements Runnable {
	/**
	 * Only the three-argument constructor sets this, so getInstance returns null until such an
	 * engine exists.
	 */
	private static GameEngine instance = null;
	public static final Amount startRate = new Amount(0.2f);

	static DecimalFormat groupedAmountFormat = new DecimalFormat("###,##0.00");
	/**
	 * Pads each part of formatDuration to two digits, so 5 becomes "05".
	 */
	static DecimalFormat twoDigitFormat = new DecimalFormat("00");
	/**
	 * Used by formatAmount with grouping and two decimals: 1234567.891 gives "1,234,567.89".
	 */
	static DecimalFormat groupedNumberFormat = new DecimalFormat("###,##0.00");
	/**
	 * Indexed by how many times formatShort divided by 1000, so it covers values below 1000 to the
	 * seventh power.
	 */
	private static final String[] unitSuffixes = {"", "K", "M", "B", "T", "q", "Q"};
	static DecimalFormat plainFormat = new DecimalFormat("##0.00");

	/**
	 * Ten ascending bounds. getLevel returns how many of them a rate has reached (0 to 10), and
	 * normalize gives the position inside the band that holds it.
	 */
	private static final double thresholds[] = {0.1, 10, 100, 500, 1000, 10000, 100_000, 1_000_000, 10_000_000, 50_000_000};
	/**
	 * Row chosen by getModeIndex, column by getLevel, so each row needs eleven entries.
	 * updateClimate subtracts the entry from water every update: a player at level 3 loses 0.006
	 * per update.
	 */
	private static final Amount rateTable[][] = {{
		new Amount(0.002f),
		new Amount(0.003f),
		new Amount(0.004f),
		new Amount(0.006f),
		new Amount(0.010f),
		new Amount(0.014f),
		new Amount(0.024f),
		new Amount(0.040f),
		new Amount(0.060f),
		new Amount(0.060f),
		new Amount(0.060f)
	}, {
		new Amount(0.002f),
		new Amount(0.0024f),
		new Amount(0.0028f),
		new Amount(0.0032f),
		new Amount(0.004f),
		new Amount(0.006f),
		new Amount(0.010f),
		new Amount(0.014f),
		new Amount(0.020f),
		new Amount(0.024f),
		new Amount(0.030f)
	}};

	public static Amount defaultLimit = new Amount(50);
	/**
	 * Water is clamped to 0..100 each update. The two bound arrays are indexed by getModeIndex, so
	 * the ideal band is 30..70 for a player and 20..80 otherwise.
	 */
	public static Amount maxWater = new Amount(100.0);
	public static Amount highRainBounds[] = {new Amount(70.0), new Amount(80)};
	public static Amount lowRainBounds[] = {new Amount(30.0), new Amount(20)};


	public static Amount minWater = new Amount(0);
	/**
	 * Temperature is clamped to 0..100 each update. At or below iceThreshold the volcano warning
	 * is shown instead of the water checks.
	 */
	public static Amount maxTemperature = new Amount(100.0);
	public static Amount iceThreshold = new Amount(90.0);
	public static Amount minTemperature = new Amount(0);
	/**
	 * On each queued daytime event iceAgeProgress grows by iceAgeStep (0.1 for a player, 5
	 * otherwise), and temperature rises by coolingRate plus that progress. A player's first event
	 * adds 7.1 and the second adds 7.2. startLevel and a disaster set the progress back to 0.
	 */
	public static Amount coolingRate = new Amount(7.0);
	public static Amount iceAgeProgress = new Amount(0.0);
	public static Amount iceAgeStep[] = {new Amount(0.1), new Amount(5.0)};

	/**
	 * Hint rows for levels 0 to 9, four strings each. The eleventh row is empty, which is why
	 * pickHint caps the level.
	 */
	private static final int[][] levelMessages = {{
		R.string.level1_a,
		R.string.level1_b,
		R.string.level1_c,
		R.string.level1_d
	}, {
		R.string.level2_a,
		R.string.level2_b,
		R.string.level2_c,
		R.string.level2_d
	}, {
		R.string.level3_a,
		R.string.level3_b,
		R.string.level3_c,
		R.string.level3_d
	}, {
		R.string.level4_a,
		R.string.level4_b,
		R.string.level4_c,
		R.string.level4_d
	}, {
		R.string.level5_a,
		R.string.level5_b,
		R.string.level5_c,
		R.string.level5_d
	}, {
		R.string.level6_a,
		R.string.level6_b,
		R.string.level6_c,
		R.string.level6_d
	}, {
		R.string.level7_a,
		R.string.level7_b,
		R.string.level7_c,
		R.string.level7_d
	}, {
		R.string.level8_a,
		R.string.level8_b,
		R.string.level8_c,
		R.string.level8_d
	}, {
		R.string.level9_a,
		R.string.level9_b,
		R.string.level9_c,
		R.string.level9_d
	}, {
		R.string.level10_a,
		R.string.level10_b,
		R.string.level10_c,
		R.string.level10_d
	}, new int[0]
	};
	/**
	 * addPendingEvent raises this count and each update consumes one.
	 */
	volatile int pendingEvents = 0;
	/**
	 * Set by triggerDisaster and cleared by the next update, which then applies the disaster once.
	 */
	boolean disasterPending;
	/**
	 * Set by stopLoop and cleared by startLevel. tick posts its next run only while this is false.
	 */
	private boolean paused = false;
	/**
	 * Created with no arguments, so it posts to the Looper of the thread that constructs the
	 * engine.
	 */
	private Handler handler = new Handler();
	public RotaryWheel generatorViewList = new LeftWheel();
	public RotaryWheel modifierViewList = new RightWheel();
	/**
	 * After reset the first element is the Volcano. update reads firstElement for the queued-event
	 * income, so this order matters.
	 */
	private Vector ownedGenerators;
	private Vector modifiers;
	/**
	 * Shop templates. Their level is kept equal to the number of owned generators of the same
	 * class.
	 */
	private Vector availableGenerators;
	/**
	 * Spendable balance. reserve is a second balance that payCost draws from before the store
	 * balance.
	 */
	Cash energy;
	/**
	 * update adds the wall-clock gap since lastTickTime to elapsedTime. resume resets lastTickTime
	 * so paused time is not counted.
	 */
	private long lastTickTime;
	private long elapsedTime;
	/**
	 * Set by startLevel and consumed by the next update, which claims the achievement numbered by
	 * the planet mode.
	 */
	private boolean resumePending;
	private Amount reserve;
	private Planet planet;

	/**
	 * After load, water and temperature hold the objects returned by planet.getWater and
	 * planet.getTemperature.
	 */
	private Amount water;

	private Amount temperature;
	private LayoutInflater inflater;
	/**
	 * Counts updates. Warnings fire when tickCount % 200 == 180 and hints when tickCount % 1000 ==
	 * 100. reset and showResult set it to zero, and it is saved.
	 */
	int tickCount = 0;
	/**
	 * How many times a queued night event adds the first generator's production and spawns
	 * meteors.
	 */
	private int timeScale = 1;
	BaseActivity activity;
	SaveData store = new SaveData();
	/**
	 * Chosen in startLevel from the IQ_SELECTED preference. true selects row 0 of the mode tables.
	 */
	private boolean playerMode = true;
	/**
	 * null means stale. clearCache sets it, and computeRate refills it.
	 */
	private Amount cachedRate = null;
	/**
	 * Queue of DisplayMessage objects. update shows and expires the head one.
	 */
	ArrayList messages = new ArrayList();
	/**
	 * comboTicks counts consecutive hot updates up to 100. comboCount counts the bonuses earned in
	 * the current hot streak.
	 */
	private int comboTicks = 0;
	private int comboCount = 0;
	private PlanetView planetView;
	/**
	 * Hints are skipped within 5000 ms of the last addMessage call.
	 */
	private long lastMessageTime = System.currentTimeMillis();
	Random random = new Random(System.currentTimeMillis());

	public GameEngine() {

	}

	/**
	 * Publishes this engine as the instance and finds the planet and toast views; it does not
	 * build the game state.
	 */
	public GameEngine(MainActivity mainActivity, LayoutInflater inflater, View engineView) {
		instance = this;
		this.inflater = inflater;
		activity = mainActivity;
		planetView = (PlanetView) engineView.findViewById(R.id.planet);
		toastView = engineView.findViewById(R.id.toast);
		toastText = (TextView) toastView.findViewById(R.id.toastMessage);
	}

	public static GameEngine getInstance() {
		return instance;
	}

	/**
	 * Builds a fresh game. ownedGenerators must exist before computeRate(true) iterates them. With
	 * only the Volcano owned, the rate is 0, so the planet starts in mode 0.
	 */
	public void reset() {
		tickCount = 0;
		setSpeed(1);
		// New Amounts are built from the values, so later changes to water or temperature leave
		// the static minimums alone.
		water = new Amount(minWater.getValue());
		temperature = new Amount(minTemperature.getValue());
		energy = new Cash(0);
		reserve = new Amount(0);
		planet = new Planet(activity, water, temperature);
		planetView.setPlanet(planet);

		ownedGenerators = new Vector();
		ownedGenerators.add(new Volcano());

		availableGenerators = new Vector();
		availableGenerators.add(new Algae());
		availableGenerators.add(new MossBuilding());
		availableGenerators.add(new Grass());
		availableGenerators.add(new PineTreeBuilding());
		availableGenerators.add(new LeafTree());
		availableGenerators.add(new AppleTree());
		availableGenerators.add(new Cow());
		availableGenerators.add(new FarmItem());
		availableGenerators.add(new Windmill());
		availableGenerators.add(new Goldmine());
		availableGenerators.add(new Balloon());
		availableGenerators.add(new AirplaneItem());
		availableGenerators.add(new SpaceRocket());
		availableGenerators.add(new HiTechCity());
		availableGenerators.add(new MegaCity());

		modifiers = new Vector();
		modifiers.add(new DoubleTapMod());
		modifiers.add(new TripleTapMod());
		modifiers.add(new QuadrupleTapMod());
		modifiers.add(new QuintupleTapModifier());
		modifiers.add(new NukeModifier());
		modifiers.add(new SilverSoilMod());
		modifiers.add(new PesticideModifier());
		modifiers.add(new CornModifier());
		modifiers.add(new TapperMod());
		modifiers.add(new TractorMod());
		modifiers.add(new HardMillStoneModifier());
		modifiers.add(new ZombieMinersModifier());
		modifiers.add(new HotSmokeModifier());
		modifiers.add(new HotAirModifier());
		modifiers.add(new KarakorumModifier());
		modifiers.add(new WaterControlModifier());
		modifiers.add(new CannonMod());
		modifiers.add(new BigCannonMod());
		modifiers.add(new HugeCannonMod());

		planet.setMode(activity, getLevel(computeRate(true)));
		elapsedTime = 0;
		messages.clear();
		planetView.postInvalidate();
	}


	/**
	 * Needs state from reset or load. Rebuilds both wheels from the lists and plays music track 4
	 * by day or 1 otherwise. Resets both clocks so the first elapsed and frame deltas start now,
	 * then calls tick directly to run the first update and post the next.
	 */
	public void resume() {
		store.load(activity);
		refreshGenerators();
		refreshModifiers();
		applyCharge(getEffectiveRate());
		if (MainActivity.isMusicEnabled(activity)) {
			MusicManager.playMusic(activity, planet.isPlanetDay() ? 4 : 1);
		}

		lastTickTime = System.currentTimeMillis();
		lastFrameTime = System.currentTimeMillis();
		tick();
	}

	/**
	 * The loop is stopped before planet, view and wheel resources are released, so no queued
	 * update runs on them. A failure while releasing is printed and swallowed.
	 */
	public void pause() {
		stopLoop();
		try {
			planet.releaseResources();
			planetView.recycleBitmaps();
			generatorViewList.recycleAll();
			modifierViewList.recycleAll();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The stream layout is energy, reserve, planet, water, temperature, then available, owned and
	 * modifier lists each led by its count, then elapsedTime and tickCount. load and copyState
	 * depend on this exact order. The stream is closed afterwards.
	 */
	public void save(DataOutputStream dos) throws IOException {
		energy.write(dos);
		reserve.write(dos);
		planet.save(dos);
		water.write(dos);
		temperature.write(dos);
		dos.writeInt(availableGenerators.size());
		for (Iterator iterator = availableGenerators.iterator(); iterator.hasNext(); ) {
			Building generator = (Building) iterator.next();
			generator.save(dos);
		}
		dos.writeInt(ownedGenerators.size());
		for (Iterator iterator = ownedGenerators.iterator(); iterator.hasNext(); ) {
			Building generator = (Building) iterator.next();
			generator.save(dos);
		}
		dos.writeInt(modifiers.size());
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext(); ) {
			Modifier modifier = (Modifier) iterator.next();
			modifier.save(dos);
		}
		dos.writeLong(elapsedTime);
		dos.writeInt(tickCount);
		dos.close();

	}

	/**
	 * Reads only the first two fields of the save layout, energy then reserve, and closes the
	 * stream.
	 */
	public void loadEnergy(DataInputStream din) throws IOException {
		Amount earned = new Amount(din);
		energy = new Cash(earned.getValue());
		reserve = new Amount(din);
		din.close();
	}

	/**
	 * Produces a stream in the save layout with the current energy and reserve in front. It reads
	 * past the two stored Amounts in din and copies the remaining bytes unchanged in 512-byte
	 * chunks, then closes both streams.
	 */
	public void copyState(DataOutputStream dos, DataInputStream din) throws
			IOException {
		energy.write(dos);
		reserve.write(dos);
		// skip the stored energy and reserve, copy the rest unchanged
		new Amount(din).getValue();
		new Amount(din);
		byte[] buffer = new byte[512];
		int count;
		while ((count = din.read(buffer)) != -1) {
			dos.write(buffer, 0, count);

		}
		dos.close();
		din.close();
	}

	/**
	 * Mirrors save field by field. Building.load and Modifier.load may throw the reflection
	 * exceptions declared here. The planet mode is set at the end from getLevel of getRate.
	 */
	public void load(DataInputStream din) throws IOException,
			IllegalAccessException, InstantiationException,
			NoSuchMethodException, InvocationTargetException {
		Amount earned = new Amount(din);
		energy = new Cash(earned.getValue());
		reserve = new Amount(din);
		planet = new Planet(activity, din);
		planetView.setPlanet(planet);
		// The stored water and temperature are still read so the stream stays aligned for the
		// fields that follow, even though the planet's own objects replace them.
		water = new Amount(din);
		water = planet.getWater();
		temperature = new Amount(din);
		temperature = planet.getTemperature();
		int size = din.readInt();
		availableGenerators = new Vector();
		for (int i = 0; i < size; i++) {
			availableGenerators.add(Building.load(din));
		}
		size = din.readInt();
		ownedGenerators = new Vector();
		for (int i = 0; i < size; i++) {
			ownedGenerators.add(Building.load(din));
		}
		size = din.readInt();
		modifiers = new Vector();
		for (int i = 0; i < size; i++) {
			modifiers.add(Modifier.load(din));
		}
		elapsedTime = din.readLong();
		tickCount = din.readInt();
		din.close();
		planet.setMode(activity, getLevel(getRate()));
	}

	/**
	 * Cancels every callback and message on the handler, so an already-posted tick does not run.
	 * It then sleeps 100 ms and ignores interruption.
	 */
	public void stopLoop() {
		paused = true;
		try {
			System.out.println("will remove callbacks");
			handler.removeCallbacksAndMessages(null);
			System.out.println("will remove callbacks - removed");
		} catch (Throwable t) {
			t.printStackTrace();
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {

		}
	}

	public boolean isPlayerMode() {

		return playerMode;
	}

	/**
	 * A missing preference or the value "player" means player mode. The cache is cleared so the
	 * rate is recomputed under the new mode before resume restarts the loop.
	 */
	public void startLevel(String iq) {
		String pref = BaseActivity.getPreference(activity, "IQ_SELECTED");
		playerMode = pref == null || pref.compareTo("player") == 0;
		clearCache();
		resumePending = true;

		EventTracker.sendUnusedEventWithValue(activity, "LEVEL_RESUMED", Long.valueOf(planet.getMode()));
		paused = false;
		iceAgeProgress = new Amount(0);
		applyShopTheme(activity);
		resume();
	}

	/**
	 * Rain adds water only while planet.isPlanetDay() is false.
	 */
	public void addRain(Amount rain) {
		if (!planet.isPlanetDay()) {
			water.add(rain);
		}
	}


	private void applyCharge(Amount charge) {

	}

	public long getElapsedTime() {
		return elapsedTime;
	}


	/**
	 * Rebuilds the left wheel with one BuyGeneratorAction per available generator, in list order.
	 */
	private void refreshGenerators() {
		generatorViewList.removeAllElements();
		for (Iterator iterator = availableGenerators.iterator(); iterator.hasNext(); ) {
			Building generator = (Building) iterator.next();
			generatorViewList.add(new BuyGeneratorAction(this, generator, generator));
		}

	}

	/**
	 * Restarts the level, printing any failure, then saves tips and opens the shop for the current
	 * planet mode. activity must be a MainActivity.
	 */
	final void reloadGame() {
		stopLoop();
		try {
			startLevel(MainActivity.getSelectedIq(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TipManager.saveTips(activity);
		((MainActivity) activity).startShop(true, planet.getMode());
	}

	private void refreshModifiers() {
		modifierViewList.removeAllElements();
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext(); ) {
			Modifier modifier = (Modifier) iterator.next();
			modifierViewList.add(new ShowModifierInfoAction(this, modifier, modifier));
		}

	}

	/**
	 * Charges the template's cost and adds a copy to the owned list, leaving the template in the
	 * shop. The template's level becomes the owned count of its class, including the new one:
	 * owning two Grass and buying a third sets level 3. The cache is cleared because the owned
	 * list changed.
	 */
	public void buyGenerator(Building selected) {
		EventTracker.sendUnusedEventWithValue(activity, "GENERATOR_USED", Long.valueOf(Building.typeIndex(selected)));
		energy.subtract(selected.getCost()); // charge initial price
		ownedGenerators.add(selected.copy());
		int level = 0;

		for (Iterator iterator = ownedGenerators.iterator(); iterator.hasNext(); ) {
			Building generator = (Building) iterator.next();
			if (generator.getClass() == selected.getClass()) {
				level++;
			}
		}

		selected.setLevel(level);

		refreshGenerators();
		clearCache();
		claimGem(21);
	}

	/**
	 * Draws from reserve first. If reserve is 3 and upkeep 5, the 2 left over comes from the store
	 * balance, reserve becomes 0 and the store is saved.
	 */
	private void payCost(final Amount upkeep) {
		if (reserve.isAtLeast(upkeep)) {
			reserve.subtract(upkeep);
		} else {
			Amount leftovers = new Amount(upkeep);
			leftovers.subtract(reserve);
			store.getBalance().subtract(leftovers);
			reserve.set(new Amount());
			store.save(activity);
		}
	}

	/**
	 * Charges cost and upkeep. Each owned or shop generator the modifier applies to gets
	 * production (production + altCost) * effect, with either step skipped when null: production
	 * 2, altCost 1, effect 3 gives 9. A NukeModifier runs its effect instead of being marked
	 * active and unlocked. Both wheels and the cache are refreshed afterwards.
	 */
	public void applyModifier(Modifier selected, View view) {

		EventTracker.sendUnusedEventWithValue(activity, "MODIFIER_USED", Long.valueOf(Modifier.typeIndex(selected)));
		energy.subtract(selected.getCost());
		payCost(selected.getUpkeep());
		//apply alternative costs
		for (Iterator iterator = ownedGenerators.iterator(); iterator.hasNext(); ) {
			Building generator = (Building) iterator.next();
			if (selected.isApplicableTo(generator.getClass())) {
				Amount prod = new Amount(generator.getProduction());
				if (selected.getAltCost() != null) {
					prod.add(selected.getAltCost());
				}
				if (selected.getEffect() != null) {
					prod.multiply(selected.getEffect());
				}
				generator.setProduction(prod);
			}
		}       //ownedGenerators
		//apply alternative costs
		for (Iterator iterator = availableGenerators.iterator(); iterator.hasNext(); ) {
			Building generator = (Building) iterator.next();
			if (selected.isApplicableTo(generator.getClass())) {
				Amount prod = new Amount(generator.getProduction());

				if (selected.getAltCost() != null) {
					prod.add(selected.getAltCost());
				}
				if (selected.getEffect() != null) {
					prod.multiply(selected.getEffect());
				}

				generator.setProduction(prod);
			}
		}  //available
		if (selected instanceof NukeModifier) {
			onNukeUsed();
		} else {
			selected.setActive(true);
			selected.setUnlocked(true);
		}
		refreshGenerators();
		refreshModifiers();
		clearCache();
	}

	// plays the nuke sound and cancels the planet's flights
	private void onNukeUsed() {
		SoundManager.play(5, activity);
		planet.cancelFlights();
	}

	public void claimGem(int index) {
		claimGemAndNotify(index, false);
	}

	/**
	 * getFirstTimeReward returns a reward only for an index not yet rewarded. In that case the
	 * count goes to reserve and the loop stops while GemAwardAction handles the award. Otherwise,
	 * when checkLevel is true the loop is restarted if paused, and a level-up check runs.
	 */
	public void claimGemAndNotify(int index, boolean checkLevel) {
		Reward reward = TipManager.getFirstTimeReward(index);
		if (reward != null) {
			EventTracker.sendDialogEventWithValue(activity, "GEM_AWARD", Long.valueOf(index));
			reserve.add(new Amount(reward.getCount()));

			stopLoop();
			TipManager.setFirstTimeSeen(index, true);
			new GemAwardAction(this, activity, reward, index);
		} else {
			if (paused && checkLevel){
				startLevel("gemAward " + index);
			}
			checkLevelUp();
		}

	}

	/**
	 * An index with a tip list stops the loop and shows RewardPopupAction. Any other index falls
	 * through to claimGem, so achievement and gem indices share one numbering.
	 */
	public void claimAchievement(int index) {
		TipList tips = TipManager.getTipList(index);
		if(tips != null){
			stopLoop();
			TipManager.setTipSeen(index, true);
			new RewardPopupAction(this, activity, tips, index);
		} else {
			claimGem(index);
		}

	}

	public Planet getPlanet() {
		return planet;
	}

	/**
	 * Asteroids give gem 22 and sound 6, UFOs gem 23 and sound 7.
	 */
	public void onDestroyed(boolean asteroid, int index) {
		EventTracker.sendUnusedEventWithValue(activity, asteroid ? "ASTEROID_DESTROYED" : "UFO_DESTROYED", Long.valueOf(index));
		claimGem(asteroid ? 22 : 23);
		SoundManager.play(asteroid ? 6 : 7,
				activity);
	}

	/**
	 * The result screen appears only when planet.changeMode reports true and the new level is not
	 * 0.
	 */
	public void checkLevelUp() {
		int nextMode = getLevel(getRate());
		if (planet.changeMode(activity, nextMode) && nextMode != 0) {
			showResult(nextMode);
		}
	}

	/**
	 * Zeroes tickCount and hands the formatted and raw elapsed time to MainActivity.
	 */
	public void showResult(int nextMode) {
		tickCount = 0;
		((MainActivity) activity).completeLevel(nextMode, formatDuration(elapsedTime), elapsedTime);
	}

	@Override
	public void run() {
		tick();
	}

	private synchronized void clearCache() {
		cachedRate = null;
	}

	public synchronized Amount getRate() {
		return computeRate(false);
	}

	/**
	 * recompute true always rebuilds the sum; otherwise a cached sum is reused until clearCache.
	 * Volcano production is left out of the sum. The cached object itself is returned, which is
	 * why update and getEffectiveRate wrap it in a new Amount before changing it.
	 */
	public synchronized Amount computeRate(boolean recompute) {
		if (cachedRate == null || recompute) {
			Amount rate = new Amount();
			for (Iterator iterator = ownedGenerators.iterator(); iterator.hasNext(); ) {
				Building generator = (Building) iterator.next();
				if (!(generator instanceof Volcano)) {
					rate.add(generator.getProduction());
				}
			}
			cachedRate = rate;
		}
		return cachedRate;
	}

	public Amount getTargetRainMid() {
		// The midpoint of the mode's ideal band: (70 - 30) / 2 + 30 = 50 for a player, and (80 -
		// 20) / 2 + 20 = 50 otherwise.
		return new Amount((highRainBounds[getModeIndex()].getValue() - lowRainBounds[getModeIndex()].getValue()) / 2 + lowRainBounds[getModeIndex()].getValue());
	}

	/**
	 * Scales the rate down linearly outside the ideal band. For a player, water 85 gives 1 - (85 -
	 * 70) / (100 - 70) = 0.5, and water 15 gives 15 / 30 = 0.5. Water 100 or 0 gives 0, and water
	 * inside the band leaves the rate unchanged.
	 */
	public Amount getEffectiveRate() {
		Amount result = new Amount(getRate());

		if (water.isAtLeast(highRainBounds[getModeIndex()])) {
			result.multiply(new Amount(1 - (water.getValue() - highRainBounds[getModeIndex()].getValue()) /
					(maxWater.getValue() - highRainBounds[getModeIndex()].getValue())));
		}
		if (!water.isAtLeast(lowRainBounds[getModeIndex()])) {
			result.multiply(new Amount((water.getValue() - minWater.getValue()) /
					(lowRainBounds[getModeIndex()].getValue() - minWater.getValue())));
		}

		return result;
	}

	/**
	 * Hours are not wrapped: 3,725,000 ms gives s = 5, m = 62 % 60 = 2, h = 1, so the result is
	 * "01:02:05".
	 */
	public static String formatDuration(long milliseconds) {

		long s = milliseconds / 1000 % 60;
		long m = (milliseconds / (1000 * 60)) % 60;
		long h = milliseconds / (1000 * 60) / 60;
		return twoDigitFormat.format(h) + ":" + twoDigitFormat.format(m) + ":" + twoDigitFormat.format(s);
	}

	public static String formatAmount(Amount amount) {
		return groupedNumberFormat.format(amount.getValue());
	}

	/**
	 * Divides by 1000 until the value is below 1000 and adds the matching suffix: 1,234,567
	 * becomes 1.234567 after two divisions, shown as "1.23M".
	 */
	public static String formatShort(Amount in) {
		double result = in.getValue();
		int divisionCount = 0;
		while (result >= 1000) {
			divisionCount++;
			result = result / 1000;
		}
		return plainFormat.format(result) + unitSuffixes[divisionCount];
	}

	public Amount getRateForLevel() {
		return rateTable[getModeIndex()][getLevel(getRate())];
	}

	/**
	 * oldWater is captured first so crossings of the band bounds can be detected. By day,
	 * temperature is multiplied by 1 - T / 3100, so 62 becomes 60.76. Water drops by the
	 * rate-table entry for the level. The |= operator lets every modifier run checkNewlyAvailable.
	 * Warnings repeat when tickCount % 200 == 180, and band crossings send an event and claim an
	 * achievement once each.
	 */
	private void updateClimate(Amount rate, Amount tapRate) {
		final double oldWater = water.getValue();
		planet.tick(tickCount, getModeIndex());
		int nextMode = getLevel(rate);

		if (planet.isPlanetDay()) {
			temperature.multiply(new Amount(1 - temperature.getValue() / 3100));
		}
		temperature.clamp(minTemperature, maxTemperature);

		water.subtract(rateTable[getModeIndex()][nextMode]);
		water.clamp(minWater, maxWater);
		boolean hasPotentialUpgrade = false;
		for (Iterator iterator = modifiers.iterator(); iterator.hasNext(); ) {
			Modifier modifier = (Modifier) iterator.next();
			hasPotentialUpgrade |= modifier.checkNewlyAvailable(energy, tapRate);

		}
		if (hasPotentialUpgrade) {
			showMessageRes(R.string.new_upgrade_available);
			claimAchievement(9);
		}
		applyCharge(tapRate);
		if (iceThreshold.isAtLeast(temperature)) {
			if (tickCount % 200 == 180) {
				showMessageRes(nextMode == 0 ? R.string.warm_up_with_volcano_level_1 : R.string.warm_up_with_volcano_other_levels);
			}
		} else {
			// This branch runs only when temperature is above iceThreshold.
			if (water.isAtLeast(highRainBounds[getModeIndex()])) {
				if (oldWater < highRainBounds[getModeIndex()].getValue()) {
					EventTracker.sendUnusedEvent(activity, "RAIN_LEVEL_TOO_HIGH");
					claimAchievement(12);
				}
				if (tickCount % 200 == 180) {
					showMessageRes(nextMode == 0 ? R.string.your_planet_is_overhydrated_level_1 : R.string.your_planet_is_overhydrated_other_levels);
				}
			} else if (lowRainBounds[getModeIndex()].isAtLeast(water)) {
				if (oldWater >= lowRainBounds[getModeIndex()].getValue()) {
					EventTracker.sendUnusedEvent(activity, "RAIN_LEVEL_TOO_LOW");
				}
				if (tickCount % 200 == 180 && !planet.hasReadySlot()) {
					showMessageRes(nextMode == 0 ? R.string.your_planet_is_dehydrated_level_1 : R.string.your_planet_is_dehydrated_other_levels);
				}
			} else {
				// Entering the band from either side sends RAIN_LEVEL_OK and claims achievement
				// 11.
				if (oldWater < lowRainBounds[getModeIndex()].getValue() || oldWater >= highRainBounds[getModeIndex()].getValue()) {
					EventTracker.sendUnusedEvent(activity, "RAIN_LEVEL_OK");
					claimAchievement(11);
				}
			}
		}

	}

	void showMessageRes(int resId){

		addMessage(activity.getString(resId));

	}

	private void addMessage(CharSequence message) {

		// The timestamp is updated even when the message is null, which also delays the next hint.
		lastMessageTime = System.currentTimeMillis();
		if (message != null) {
			DisplayMessage msg = new DisplayMessage();
			msg.message = message;
			messages.add(msg);
		}
	}

	/**
	 * Aims for about 33 ms per frame. frameDelta includes the previous sleep and the handler
	 * delay. At 20 ms the thread sleeps 13 ms. At 100 ms the budget is -67, and the catch-up loop
	 * runs extra updates at -67, -34 and -1, stopping at three.
	 */
	public void tick() {
		catchUpCount = 0;
		update();
		planetView.invalidate();
		final long now = System.currentTimeMillis();
		frameDelta = now - lastFrameTime;
		lastFrameTime = now;

		sleepBudget = (int) (33 - frameDelta);
		if (sleepBudget > 0) {
			try {
				Thread.sleep(sleepBudget);
			} catch (InterruptedException e) {

			}
		}
		// catch up on missed frames, at most three per tick
		while ((sleepBudget < 0) && (catchUpCount < 3)) {
			update();
			sleepBudget = sleepBudget + 33;
			catchUpCount++;
		}

		// Every 300 ticks the counter restarts and lastLogTime takes the current time.
		if (logCounter % 300 == 299) {
			if (lastLogTime == 0) {
				lastLogTime = System.currentTimeMillis();
			} else {
				lastLogTime = System.currentTimeMillis();
			}
			logCounter = 0;
		}

		logCounter++;
		// Reposting this keeps the loop running. stopLoop's removeCallbacksAndMessages cancels the
		// post.
		if (!paused) {
			handler.post(this);
		}
	}

	int logCounter = 0;
	long lastLogTime = 0;
	long lastFrameTime = 0;
	long frameDelta;
	int sleepBudget;
	int catchUpCount;

	View toastView;
	TextView toastText;

	/**
	 * Only the head message is handled. It becomes visible when its duration reads 120, and it is
	 * removed and the toast hidden once the duration is at or below 0. Its duration drops by one
	 * per update. The returned value is the wall-clock time this update added to elapsedTime.
	 */
	private long update() {
		synchronized (messages) {
			if (messages.size() > 0) {
				DisplayMessage msg = (DisplayMessage) messages.get(0);
				if (msg.duration == 120) {
					toastView.setVisibility(View.VISIBLE);
					toastText.setText(msg.message);
				} else if (msg.duration <= 0) {
					messages.remove(0);
					toastView.setVisibility(View.INVISIBLE);
				}
				msg.duration--;
			}

		}

		// Recomputing refreshes cachedRate, so getEffectiveRate on the next line works from the
		// current sum.
		final Amount rate = new Amount(computeRate(true));
		final Amount tapRate = getEffectiveRate();

		// Base income per update: tapRate 3 with heat factor 0.5 adds 3 * 0.3333 * 1.5, about 1.5.
		double sunPower = tapRate.getValue() * 0.3333 * (1f + planet.getHeatFactor());
		energy.add(new Amount(sunPower));
		// Every 100 consecutive hot updates raise comboCount and reset comboTicks, whether or not
		// a bonus is paid. The bonus is tapRate * comboCount * 10, so tapRate 2 at combo 3 pays
		// 60. Leaving the hot state resets both counters.
		if (planet.isHot()) {
			comboTicks++;
			if (comboTicks >= 100) {
				comboCount++;
				Amount bonus = new Amount(tapRate.getValue());
				bonus.multiply(new Amount(comboCount * 10));
				// only gather cash within the rain goals
				if (isInIdealRange() && bonus.longValue() > 1) {
					energy.add(bonus);
					addMessage(String.format(activity.getString(R.string.rotation_combo), comboCount, formatAmount(bonus)));
					EventTracker.sendUnusedEventWithValue(activity, "ROTATION_BONUS", Long.valueOf(comboCount));
					if (comboCount == 1) {
						claimAchievement(18);
					} else if (comboCount == 10) {
						claimAchievement(25);
					} else if (comboCount == 20) {
						claimAchievement(26);
					} else if (comboCount == 30) {
						claimAchievement(27);
					} else if (comboCount == 40) {
						claimAchievement(28);
					}
				}
				comboTicks = 0;
			}
		} else {
			comboTicks = 0;
			comboCount = 0;
		}

		// Subtracting water from itself empties it. Ten percent of energy is taken: 500 leaves
		// 450, and the message reports 50.
		if (disasterPending) {
			disasterPending = false;
			water.subtract(water);
			iceAgeProgress = new Amount(0);
			Amount stolen = new Amount(energy.getValue());
			stolen.multiply(new Amount(0.1));
			energy.multiply(new Amount(0.9));
			addMessage(String.format(activity.getString(R.string.android_disaster), formatAmount(stolen)));
			EventTracker.sendUnusedEvent(activity, "ASTEROID_HIT");
			EventTracker.sendUnusedEvent(activity, "ENTERED_ICE_AGE");
			claimAchievement(19);
			SoundManager.play(5, activity);
			if(MainActivity.isMusicEnabled(activity)){
				MusicManager.startMusic(activity, 4, true);
			}
		}
		// By day, an event heats the planet and erupts the volcano. If that ends the day, ice-age
		// achievement 10 and music 1 follow. By night, an event pays only inside the ideal band.
		if (pendingEvents > 0) {
			pendingEvents--;
			if (planet.isPlanetDay()) {
				iceAgeProgress.add(iceAgeStep[getModeIndex()]);
				Amount coolingAmount = new Amount(coolingRate);
				coolingAmount.add(iceAgeProgress);
				temperature.add(coolingAmount);
				planet.eruptVolcano(0);
				SoundManager.play(2, activity);
				if (!planet.isPlanetDay()) {
					EventTracker.sendUnusedEvent(activity, "ICE_AGE_BREACHED");
					claimAchievement(10);
					if (MainActivity.isMusicEnabled(activity)) {
						MusicManager.startMusic(activity, 1, true);
					}
				}
			} else {
				if (water.isAtLeast(lowRainBounds[getModeIndex()]) && (highRainBounds[getModeIndex()].isAtLeast(water))) {
					// Read once before the loop. It picks 6, 3 or 1 meteors per repeat and an
					// eruption strength of 2, 1 or 0 using the 20,000,000 and 100,000 bounds.
					double production = ((Building) ownedGenerators.firstElement()).getProduction().getValue();

					for (int i = 0; i < getSpeed(); i++) {
						energy.add(((Building) ownedGenerators.firstElement()).getProduction());
						planet.spawnMeteors(production > 20_000_000 ? 6 : production > 100_000 ? 3 : 1);
					}

					planet.eruptVolcano(production > 20_000_000 ? 2 : production > 100_000 ? 1 : 0);
				} else {
					showMessageRes(R.string.check_water_level);
				}
			}
			planet.updateBitmap(activity, planet.getMode());
		}
		generatorViewList.update();
		modifierViewList.update();
		updateClimate(rate, tapRate);
		planetView.clearTrails();

		tickCount++;
		// A hint is tried once every 1000 updates, and only if no message was added in the last 5
		// s.
		if (tickCount % 1000 == 100) {
			if (Math.abs(System.currentTimeMillis() - lastMessageTime) > 5000) {
				final CharSequence hint = pickHint(rate);
				addMessage(hint);
			}
		}

		final long tNow = System.currentTimeMillis();
		long tDelta = Math.abs(tNow - lastTickTime);
		elapsedTime += tDelta;
		lastTickTime = tNow;
		// Runs on the first update after startLevel, with the mode already set.
		if (resumePending) {
			resumePending = false;
			claimAchievement(planet.getMode());
		}
		return tDelta;

	}

	/**
	 * 0 in player mode and 1 otherwise. It indexes the bounds, the rate table and iceAgeStep.
	 */
	public int getModeIndex() {
		return isPlayerMode() ? 0 : 1;
	}

	public boolean isInIdealRange() {
		return water.isAtLeast(lowRainBounds[getModeIndex()]) && (highRainBounds[getModeIndex()].isAtLeast(water));
	}

	private CharSequence pickHint(Amount rate) {
		// The last row is empty, so the top band takes the row before it.
		int level = Math.min(getLevel(rate), levelMessages.length - 2);
		int index = 2;
		// At level 0 the default is index 2. A zero rate with at least 10 energy gives index 3,
		// and a zero rate with under 10 energy and a ready slot gives no hint (null). A non-zero
		// rate gives index 0 or 1. Higher levels pick any of the four at random.
		if (level == 0) {
			if (rate.getValue() == 0) {
				if (10 > energy.getValue()) {
					if (planet.hasReadySlot()) {
						return null;
					}
				} else {
					index = 3;
				}
			} else {
				index = random.nextInt(2);
			}
		} else {
			index = random.nextInt(levelMessages[0].length);
		}
		return activity.getString(levelMessages[level][index]);
	}

	/**
	 * Counts the digits of floor(rate * 100) minus one: 12.34 gives 1234 and so 3, and 0.05 gives
	 * 5 and so 0.
	 */
	public int getDecimalDigits() {
		return (("" + (int) Math.floor(getEffectiveRate().getValue() * 100))).length() - 1;
	}

	/**
	 * Returns the fraction of the way through the value's threshold band: 50 gives (50 - 10) /
	 * (100 - 10), about 0.444. Values from 10,000,000 up share the last band, so 60,000,000 gives
	 * 1.25.
	 */
	public double normalize(double value) {

		if (value < thresholds[0]) {
			return value / thresholds[0];
		} else if (value < thresholds[1]) {
			return (value - thresholds[0]) / (thresholds[1] - thresholds[0]);
		} else if (value < thresholds[2]) {
			return (value - thresholds[1]) / (thresholds[2] - thresholds[1]);
		} else if (value < thresholds[3]) {
			return (value - thresholds[2]) / (thresholds[3] - thresholds[2]);
		} else if (value < thresholds[4]) {
			return (value - thresholds[3]) / (thresholds[4] - thresholds[3]);
		} else if (value < thresholds[5]) {
			return (value - thresholds[4]) / (thresholds[5] - thresholds[4]);
		} else if (value < thresholds[6]) {
			return (value - thresholds[5]) / (thresholds[6] - thresholds[5]);
		} else if (value < thresholds[7]) {
			return (value - thresholds[6]) / (thresholds[7] - thresholds[6]);
		} else if (value < thresholds[8]) {
			return (value - thresholds[7]) / (thresholds[8] - thresholds[7]);
		} else {
			return (value - thresholds[8]) / (thresholds[9] - thresholds[8]);
		}
	}

	/**
	 * 250 falls between 100 and 500, so it gives level 3. Anything below 0.1 gives 0, and
	 * 50,000,000 or more gives 10.
	 */
	public int getLevel(Amount rate) {
		int level;
		double value = rate.getValue();

		if (value < thresholds[0]) {
			level = 0;
		} else if (value < thresholds[1]) {
			level = 1;
		} else if (value < thresholds[2]) {
			level = 2;
		} else if (value < thresholds[3]) {
			level = 3;
		} else if (value < thresholds[4]) {
			level = 4;
		} else if (value < thresholds[5]) {
			level = 5;
		} else if (value < thresholds[6]) {
			level = 6;
		} else if (value < thresholds[7]) {
			level = 7;
		} else if (value < thresholds[8]) {
			level = 8;
		} else if (value < thresholds[9]) {
			level = 9;
		} else {
			level = 10;
		}
		return level;
	}

	public void addPendingEvent() {
		pendingEvents++;
	}

	public void triggerDisaster() {
		disasterPending = true;
	}

	/**
	 * After removal, the shop template of the same class gets the remaining owned count as its
	 * level. Returns the stolen generator's icon resource id, or 0 when none qualifies.
	 */
	public int stealGenerator() {
		int result = 0;
		Building generator = findGeneratorToSteal();
		if (generator != null) {
			ownedGenerators.remove(generator);

			int level = 0;

			for (Iterator iterator = ownedGenerators.iterator(); iterator.hasNext(); ) {
				Building owned = (Building) iterator.next();
				if (generator.getClass() == owned.getClass()) {
					level++;
				}
			}

			//reset level
			for (Iterator iterator = availableGenerators.iterator(); iterator.hasNext(); ) {
				Building available = (Building) iterator.next();

				if (generator.getClass() == available.getClass()) {
					available.setLevel(level);
				}
			}
			refreshGenerators();
			addMessage(String.format(activity.getString(R.string.ufo_took_one_of_your), generator.getName(activity)));
			claimAchievement(16);
			EventTracker.sendUnusedEventWithValue(activity, "UFO_STEALS_OBJECT", Long.valueOf(Building.typeIndex(generator)));
			SoundManager.play(11, activity);
			result = generator.getIconResId();
		}
		return result;
	}

	/**
	 * Returns the owned generator with the largest production whose removal
	 * leaves getLevel unchanged; on equal production the later one wins. If that choice is a
	 * Volcano, nothing is returned.
	 */
	private Building findGeneratorToSteal() {
		Amount rate = getRate();
		Building generator = null;
		for (Iterator iterator = ownedGenerators.iterator(); iterator.hasNext(); ) {
			Building candidate = (Building) iterator.next();
			final Amount candidateProduction = candidate.getProduction();
			if (generator == null || candidateProduction.isAtLeast(generator.getProduction())) {
				// Only candidates whose removal keeps the level qualify. With rate 150 (level 3),
				// a candidate producing 60 would leave 90 (level 2) and is skipped, while one
				// producing 40 leaves 110 and qualifies.
				if (getLevel(rate) == getLevel(new Amount(rate.getValue() - candidateProduction.getValue()))) {
					generator = candidate;
				}
			}
		}
		return generator instanceof Volcano ? null : generator;
	}

	public void onUpdate(CursedUfo ufo) {
		planetView.addRandomSplash();
	}

	public Cash getEnergy() {
		return energy;
	}

	/**
	 * Adds reserve and store balance after each is converted by longValue.
	 */
	public long getTotalEnergy() {
		return reserve.longValue() + store.getBalance().longValue();
	}

	public Amount getReserve() {
		return reserve;
	}

	/**
	 * A green UFO gives gem 24 and plays sound 6.
	 */
	public void onGreenUfoDestroyed(int index) {
		EventTracker.sendUnusedEventWithValue(activity, "GREEN_UFO_DESTROYED", Long.valueOf(index));
		claimGem(24);
		SoundManager.play(6, activity);
	}

	public void setMenusHidden(boolean hidden) {
		if (hidden) {
			generatorViewList.hide();
			modifierViewList.hide();
		} else {
			generatorViewList.show();
			modifierViewList.show();
		}
	}

	public void setSpeed(int speed) {
		timeScale = speed;
	}

	public int getSpeed() {
		return timeScale;
	}

	/**
	 * Reads the selected background from a separately loaded SaveData and applies its key from
	 * ShopActivity.BACKGROUND_KEYS. Any failure is printed and swallowed.
	 */
	public void applyShopTheme(Context context) {
		try {
			SaveData saveData = new SaveData();
			saveData.load(context);
			planetView.setBackground(context, ShopActivity.BACKGROUND_KEYS[saveData.getSelectedBackground()]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
