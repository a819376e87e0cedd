/*
 * Defines a free modifier with an upkeep of 6 that applies to no item class and moves the game
 * from speed 2 to speed 3. canApply adds a speed check on top of the base Modifier rule, and
 * onActivated writes the new speed.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class TripleTapMod extends Modifier {

    @Override
    public boolean isApplicableTo(Class item) {
        return false;
    }

    @Override
    public CharSequence getName(Context context) {
        return context.getString(R.string.mod_name_triple_tap);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(6.0);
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
        // Writing 3 here is what lets the quadruple-tap mod's speed-3 check pass next.
        GameEngine.getInstance().setSpeed(3);
    }

    @Override
    public Amount getThreshold() {
        return new Amount(0.0);
    }

    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_triple_tap);
    }

    @Override
    public int getIconResId() {
        return R.drawable.finger3_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.finger3_icon_ui;
    }

    /**
     * Applies only at speed exactly 2. Once speed is 3 or higher, this mod no longer qualifies.
     */
    @Override
    public boolean canApply(Amount rate) {
        return super.canApply(rate) && GameEngine.getInstance().getSpeed() == 2;
    }

}
