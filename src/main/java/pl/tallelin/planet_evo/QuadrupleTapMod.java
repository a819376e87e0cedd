/*
 * Defines a free modifier with an upkeep of 7 that applies to no item class. canApply accepts it
 * only at speed 3, and activation sets speed 4, after which its own check refuses it again.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class QuadrupleTapMod extends Modifier {
    

    @Override
    public boolean isApplicableTo(Class item) {
        return false;
    }

    @Override
    public CharSequence getName(Context context) {
        return context.getString(R.string.mod_name_quadruple_tap);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(7.0);
    }

    @Override
    public Amount getEffect() {
        return null;
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    /**
     * Raises the speed to 4, which QuintupleTapModifier requires.
     */
    @Override
    public void onActivated() {
        GameEngine.getInstance().setSpeed(4);
    }

    @Override
    public Amount getThreshold() {
        return new Amount(0.0);
    }

    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_quadruple_tap);
    }

    @Override
    public int getIconResId() {
        return R.drawable.finger4_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.finger4_icon_ui;
    }

    @Override
    public boolean canApply(Amount rate) {
        // Speed must be exactly 3. At 2, or at 4 and above, the mod is refused whatever the base
        // check says. && skips reading the speed when the base check fails.
        return super.canApply(rate) && GameEngine.getInstance().getSpeed() == 3;
    }

}
