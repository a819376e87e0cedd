/*
 * A building type with a base cost of 260 and a starting production of 0.06. Its cost compounds by
 * 20% per level, and copy shares the production object.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Grass extends Building {

	Amount production = new Amount(0.06);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.grass);
	}

	@Override
	public Amount getCost() {
		double cost = 260;
		// Level 1 gives 312, and level 2 gives 260 × 1.44 = 374.4, which is floored to 374.
		for (int i = 0; i < getLevel(); i++) {
			cost *= 1.2;
		}
		return new Amount(Math.floor(cost));
	}

	@Override
	public void setProduction(Amount production) {
		this.production = production;
	}

	@Override
	public Amount getProduction() {
		return production;
	}

	@Override
	public Building copy() {
		Grass result = new Grass();
		result.setProduction(getProduction());
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.grass_icon;
	}
}
