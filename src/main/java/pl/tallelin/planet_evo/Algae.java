/*
 * A building type with a base cost of 10 and a starting production of 0.01. Each level raises its
 * purchase cost by 20%, and copy builds a fresh instance that shares the same production object.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Algae extends Building {

	Amount production = new Amount(0.01);

	@Override
	public String getName(Context context) {
		return "";
	}

	@Override
	public Amount getCost() {
		double cost = 10;
		// Compounds 20% once per level, then floors the result, so level 2 gives 10 × 1.2 × 1.2 =
		// 14.4, which becomes 14.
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
		Algae result = new Algae();
		result.setProduction(getProduction());
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.algae_icon;
	}
}
