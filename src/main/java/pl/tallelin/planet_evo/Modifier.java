/*
 * Abstract base for purchasable modifiers. A static class list gives each subclass an index for
 * analytics and for the saved type tag. Each instance holds three flags: unlocked, announced and
 * active. Only unlocked and active are saved, and setting active to true runs the onActivated
 * hook. Availability checks compare a rate against the subclass threshold.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public abstract class Modifier {

	/**
	 * The order here is the saved type tag, so only append new classes to keep existing saves
	 * loading the right class.
	 */
	private static final Vector types = new Vector();

	static {
		types.add(DoubleTapMod.class);
		types.add(TripleTapMod.class);
		types.add(QuadrupleTapMod.class);
		types.add(QuintupleTapModifier.class);
		types.add(NukeModifier.class);
		types.add(SilverSoilMod.class);
		types.add(PesticideModifier.class);
		types.add(CornModifier.class);
		types.add(TapperMod.class);
		types.add(TractorMod.class);
		types.add(HardMillStoneModifier.class);
		types.add(ZombieMinersModifier.class);
		types.add(HotSmokeModifier.class);
		types.add(HotAirModifier.class);
		types.add(KarakorumModifier.class);
		types.add(WaterControlModifier.class);
		types.add(CannonMod.class);
		types.add(BigCannonMod.class);
		types.add(HugeCannonMod.class);
	}

	/**
	 * Zwraca indeks modyfikatora dla analytics
	 */
	public static int typeIndex(Modifier modifier) {
		// Returns -1 for null and also for any class that is not registered.
		return modifier == null ? -1 : types.indexOf(modifier.getClass());
	}

	private boolean unlocked;
	/**
	 * Not written by save, so after a load it is false again and checkNewlyAvailable can succeed
	 * once more.
	 */
	private boolean announced;
	private boolean active;

	public abstract CharSequence getName(Context context);

	public abstract Amount getCost();

	/**
	 * Zero by default. ModifierInfoPopup treats zero upkeep as a one-time purchase paid from the
	 * energy amount.
	 */
	public Amount getUpkeep() {
		return new Amount(0.0);
	}

	public void onActivated() {
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		// Only true runs the hook, and it runs again on every call with true, even when the flag
		// was already set. Setting false undoes nothing the hook did.
		if (active) {
			onActivated();
		}
	}

	public boolean checkNewlyAvailable(Amount price, Amount rate) { //sprawdza czy można zakupić, ale jeszcze nie zakupiono
		// Succeeds at most once per instance: the first success sets announced. The price argument
		// is not used.
		boolean result = rate.isAtLeast(getThreshold());
		result = result && !announced;
		if (result) {
			announced = true;
		}
		return result;
	}

	public boolean canApply(Amount rate) {
		// For example, with a threshold of 200 and a rate of 250 on a modifier that is not
		// unlocked, this returns true. Once it is unlocked, it returns false.
		return rate.isAtLeast(getThreshold()) && !isUnlocked();
	}

	public abstract boolean isApplicableTo(Class<? extends Building> clazz);

	public abstract CharSequence getInfo(Context context);

	public abstract Amount getAltCost();

	public abstract Amount getEffect();

	public abstract Amount getThreshold();

	/**
	 * Writes the type index, then the unlocked and active flags in the order load reads them, so
	 * onActivated runs on load with the unlocked flag already restored.
	 */
	public void save(DataOutputStream out) throws IOException {
		out.writeInt(types.indexOf(getClass()));
		out.writeBoolean(isUnlocked());
		out.writeBoolean(isActive());
	}

	public static Modifier load(DataInputStream in) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Class clazz = (Class)types.get(in.readInt());
		// Reflection needs a public no-argument constructor, and a saved index of -1 fails in
		// Vector.get.
		Modifier result = (Modifier)clazz.getConstructor().newInstance();
		result.setUnlocked(in.readBoolean());
		// Restored through setActive rather than the field, so hooks with outside effects run
		// during load. QuintupleTapModifier, for example, sets the engine speed to 5.
		result.setActive(in.readBoolean());
		return result;
	}

	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	public abstract int getIconResId();

	public abstract int getIconUiResId();

}
