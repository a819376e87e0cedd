/*
 * A modifier for the Balloon class only. It costs 10,000,000 once, has an effect value of 3, and
 * becomes applicable once the rate reaches 5. It has no alternative cost, and its upkeep is the
 * inherited zero, so it is bought against the energy amount.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class HotAirModifier extends Modifier {

	@Override
	public boolean isApplicableTo(Class<? extends Building> clazz) {
		// Exact class match, so a subclass of Balloon is not covered.
		return (clazz == Balloon.class);
	}

	@Override
	public CharSequence getName(Context context) {
		return context.getString(R.string.mod_name_hot_air);
	}

	@Override
	public Amount getCost() {
		return new Amount(10000000.0);
	}

	@Override
	public Amount getAltCost() {
		return null;
	}

	@Override
	public Amount getEffect() {
		return new Amount(3.0);
	}

	@Override
	public Amount getThreshold() {
		return new Amount(5.0);
	}

	@Override
	public CharSequence getInfo(Context context) {
		return context.getString(R.string.mod_info_hot_air);
	}

	@Override
	public int getIconResId() {
		return R.drawable.hot_air_icon;
	}

	@Override
	public int getIconUiResId() {
		return R.drawable.hot_air_icon_ui;
	}

}
