/*
 * Defines the moss building, whose production starts at 0.04 and whose cost is 40 raised by 20%
 * per level and then floored.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class MossBuilding extends Building {

	Amount production = new Amount(0.04);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.moss);
	}

	@Override
	public Amount getCost() {
		double value = 40;
		// For example, at level 2 the cost is 40 × 1.2 × 1.2 = 57.6, floored to 57.
		for (int i = 0; i < getLevel(); i++) {
			value *= 1.2; // TODO put it to game settings
		}
		value = Math.floor(value); // TODO put it to game settings / engine
		return new Amount(value);
	}
	
	@Override
	public void setProduction(Amount newProduction) {
		// Stores a new Amount built from the argument rather than the argument object itself.
		production = new Amount(newProduction);
	}
	
	@Override
	public Amount getProduction() {
		return production;
	}
	
	@Override
	public Building copy() {
		// Only production is carried over; everything else starts from a fresh MossBuilding.
		MossBuilding moss = new MossBuilding();
		moss.setProduction(getProduction());
		return moss;
	}

	@Override
	public int getIconResId() {
		return R.drawable.moss_icon;
	}
}
