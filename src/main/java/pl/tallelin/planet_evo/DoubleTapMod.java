/*
 * Defines a free modifier with an upkeep of 5 that applies to no item class and sets the game
 * speed to 2 when activated. It has no canApply override, so only the base Modifier rule gates it.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class DoubleTapMod extends Modifier {


    @Override
    public boolean isApplicableTo(Class item) {
        return false;
    }

    @Override
    public CharSequence getName(Context context) {
        return context.getString(R.string.mod_name_double_tap);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(5.0);
    }

    @Override
    public Amount getEffect() {
        return null;
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    @Override
    public void onActivated() {
        // There is no isUnlocked guard and no speed check, so every activation writes 2. This
        // lowers the speed even if a later tap mod had raised it.
        GameEngine.getInstance().setSpeed(2);
    }

    /**
     * A zero threshold and no speed check make this the start of the tap chain: double, then triple,
     * quadruple and quintuple.
     */
    @Override
    public Amount getThreshold() {
        return new Amount(0.0);
    }

    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_double_tap);
    }

    @Override
    public int getIconResId() {
        return R.drawable.finger2_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.finger2_icon_ui;
    }

}
