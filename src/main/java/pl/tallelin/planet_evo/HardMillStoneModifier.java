/*
 * A modifier for the Windmill class only. It costs 4,000,000 once, has an effect value of 2, and
 * offers no alternative cost. It becomes applicable once the rate reaches 200. Its upkeep stays at
 * the inherited zero, so ModifierInfoPopup checks the energy amount against the cost.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class HardMillStoneModifier extends Modifier {

	@Override
	public boolean isApplicableTo(Class<? extends Building> clazz) {
		// Identity comparison, so only the exact Windmill class matches and subclasses do not.
		return (clazz == Windmill.class);
	}

	@Override
	public CharSequence getName(Context context) {
		return context.getString(R.string.mod_name_hard_mill_stone);
	}

	@Override
	public Amount getCost() {
		return new Amount(4000000.0);
	}

	@Override
	public Amount getAltCost() {
		return null;
	}

	@Override
	public Amount getEffect() {
		return new Amount(2.0);
	}

	@Override
	public Amount getThreshold() {
		// canApply and checkNewlyAvailable compare the current rate against this value.
		return new Amount(200.0);
	}

	@Override
	public CharSequence getInfo(Context context) {
		return context.getString(R.string.mod_info_hard_mill_stone);
	}

	@Override
	public int getIconResId() {
		return R.drawable.mill_stone_icon;
	}

	@Override
	public int getIconUiResId() {
		return R.drawable.mill_stone_icon_ui;
	}

}
