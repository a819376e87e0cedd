/*
 * A building type with a base cost of 2,000,000,000 and a starting production of 99,000. Its cost
 * grows by 20% per level, and copy shares the production object.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class HiTechCity extends Building {

	Amount production = new Amount(99000.0);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.hi_tech_city);
	}

	@Override
	public Amount getCost() {
		// The literal still fits in an int, whose maximum is 2,147,483,647. Level 1 costs
		// 2,400,000,000, which double arithmetic holds without overflow.
		double cost = 2000000000;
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
		HiTechCity result = new HiTechCity();
		result.setProduction(getProduction());
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.hi_tech_city_icon;
	}
}
