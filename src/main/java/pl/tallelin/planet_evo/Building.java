/*
 * Abstract base for every building type. A static class list gives each subclass an index, which
 * serves both as the analytics value and as the type tag in saved data. save writes the index,
 * then the level, then the production. load reads them back in that same order and builds the
 * subclass by reflection. Subclasses supply the name, cost, production, icon and copy.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

public abstract class Building {
	
	/**
	 * The position in this list is the saved type tag, so reordering it or inserting into the
	 * middle changes which class an existing save loads. Appending at the end keeps old saves
	 * readable.
	 */
	private static final Vector types = new Vector();
	static {
		types.add(Volcano.class);
		types.add(Algae.class);
		types.add(MossBuilding.class);
		types.add(Grass.class);
		types.add(PineTreeBuilding.class);
		types.add(LeafTree.class);
		types.add(AppleTree.class);
		types.add(Cow.class);
		types.add(FarmItem.class);
		types.add(Windmill.class);
		types.add(Goldmine.class);
		types.add(Balloon.class);
		types.add(AirplaneItem.class);
		types.add(SpaceRocket.class);
		types.add(HiTechCity.class);
		types.add(MegaCity.class);
	}
	
	/**
	 * Zwraca indeks budynku dla analytics
	 */
	public static int typeIndex(Building building) {
		// Gives -1 both for null and for a class that is not registered in types.
		return building == null ? -1 : types.indexOf(building.getClass());
	}

	private int level;

	public abstract String getName(Context context);

	public abstract Amount getCost();

	public abstract void setProduction(Amount production);

	public abstract Amount getProduction();

	public abstract Building copy();

	public abstract int getIconResId();

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void save(DataOutputStream out) throws IOException {
		// A class missing from types writes -1 here, and load then fails because Vector.get
		// rejects a negative index.
		out.writeInt(types.indexOf(this.getClass()));
		out.writeInt(level);
		getProduction().write(out);
	}

	public static Building load(DataInputStream in) throws IOException, IllegalAccessException, InstantiationException, NoSuchMethodException,
			InvocationTargetException {
		Class clazz = (Class)types.get(in.readInt());
		// getConstructor finds only public constructors, so every registered subclass needs a
		// public no-argument constructor.
		Building result = (Building)clazz.getConstructor().newInstance();
		result.setLevel(in.readInt());
		// The saved production replaces the default Amount that the subclass's field initializer
		// set.
		result.setProduction(new Amount(in));
		return result;
	}

}
