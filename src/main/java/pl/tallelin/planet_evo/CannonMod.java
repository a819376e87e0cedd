/*
 * Defines a modifier with no price, an upkeep of 10 and a threshold of 110 that applies to no item
 * class. On activation it passes 2 and 30 to the planet's setCannon.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class CannonMod extends Modifier {


    @Override
    public boolean isApplicableTo(Class item) {
        return false;
    }

    @Override
    public CharSequence getName(Context context) {
        return context.getString(R.string.mod_name_cannon);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(10.0);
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
        // Because of the isUnlocked guard, once the mod counts as unlocked, activating it again
        // leaves the planet's cannon settings alone.
        if (!isUnlocked()) {
            GameEngine.getInstance().getPlanet().setCannon(2, 30);
        }
    }

    @Override
    public Amount getThreshold() {
        return new Amount(110.0);
    }

    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_cannon);
    }

    @Override
    public int getIconResId() {
        return R.drawable.cannon_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.cannon_icon_ui;
    }

}
