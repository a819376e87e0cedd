/*
 * A building type with a base cost of 1,000,000 and a starting production of 90. Its cost grows by
 * 20% per level, and copy shares the production object.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Goldmine extends Building {

	Amount production = new Amount(90.0);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.goldmine);
	}

	@Override
	public Amount getCost() {
		double cost = 1000000;
		// Level 1 costs 1,000,000 × 1.2 = 1,200,000, and level 2 costs 1,440,000. Each result is
		// floored.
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
		Goldmine result = new Goldmine();
		result.setProduction(getProduction());
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.goldmine_icon;
	}
}
