/*
 * A building type with a base cost of 90,000,000,000 and a starting production of 9,900,000. Its
 * cost compounds by 20% per level, and copy shares the production object.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class MegaCity extends Building {

	Amount production = new Amount(9900000.0);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.mega_city);
	}
	
	@Override
	public Amount getCost() {
		// The long suffix is needed because this value exceeds the int range. It is then widened
		// to double, and level 1 gives 108,000,000,000.
		double cost = 90000000000l;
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
		MegaCity result = new MegaCity();
		result.setProduction(getProduction());
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.mega_city_icon;
	}
}
