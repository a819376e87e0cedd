/*
 * A modifier that applies to no building class. It has zero cost and an upkeep of 8, so the popup
 * checks total energy against 8. Activating it sets the engine speed to 5. It can be applied only
 * while the engine speed is exactly 4.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class QuintupleTapModifier extends Modifier {

	@Override
	public boolean isApplicableTo(Class<? extends Building> clazz) {
		return false;
	}

	@Override
	public CharSequence getName(Context context) {
		return context.getString(R.string.mod_name_quintuple_tap);
	}

	@Override
	public Amount getCost() {
		return new Amount(0.0);
	}

	@Override
	public Amount getUpkeep() {
		return new Amount(8.0);
	}

	@Override
	public Amount getAltCost() {
		return null;
	}

	@Override
	public void onActivated() {
		// Runs on every setActive(true), including when a saved active modifier is loaded.
		GameEngine.getInstance().setSpeed(5);
	}

	@Override
	public Amount getEffect() {
		return null;
	}

	@Override
	public Amount getThreshold() {
		return new Amount(0.0);
	}

	@Override
	public CharSequence getInfo(Context context) {
		return context.getString(R.string.mod_info_quintuple_tap);
	}

	@Override
	public int getIconResId() {
		return R.drawable.finger5_icon;
	}

	@Override
	public int getIconUiResId() {
		return R.drawable.finger5_icon_ui;
	}

	@Override
	public boolean canApply(Amount rate) {
		// With the modifier not unlocked and the rate meeting the threshold of 0, the result is
		// true at speed 4. At speed 5 or any other speed, it is false.
		return (super.canApply(rate) && GameEngine.getInstance().getSpeed() == 4);
	}

}
