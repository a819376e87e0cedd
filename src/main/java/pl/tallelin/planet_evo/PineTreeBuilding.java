/*
 * Defines the pine tree building, whose production starts at 0.2 and whose cost is 1600 raised by
 * 20% per level and then floored.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class PineTreeBuilding extends Building {

	Amount production = new Amount(0.2);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.pine_tree);
	}

	@Override
	public Amount getCost() {
		double value = 1600;
		// For example, at level 1 the cost is 1600 × 1.2 = 1920.
		for (int i = 0; i < getLevel(); i++) {
			value *= 1.2; // TODO put it to game settings
		}
		value = Math.floor(value);
		return new Amount(value);
	}
	
	@Override
	public void setProduction(Amount newProduction) {
		// Stores the given Amount object itself, so copy() leaves the original and the copy
		// sharing one production object.
		production = newProduction;
	}
	
	@Override
	public Amount getProduction() {
		return production;
	}
	
	@Override
	public Building copy() {
		PineTreeBuilding tree = new PineTreeBuilding();
		tree.setProduction(getProduction());
		return tree;
	}

	@Override
	public int getIconResId() {
		return R.drawable.pine_tree_icon;
	}
}
