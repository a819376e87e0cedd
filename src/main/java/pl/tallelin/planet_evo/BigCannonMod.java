/*
 * Defines a modifier with no price, an upkeep of 20 and a threshold of 1100 that applies to no
 * item class. Activation passes 5 and 35 to the planet's setCannon, but only while isUnlocked
 * reports false.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class BigCannonMod extends Modifier {

    @Override
    public boolean isApplicableTo(Class item) {
        return false;
    }

    @Override
    public CharSequence getName(Context context) {
        return context.getString(R.string.mod_name_big_cannon);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(20.0);
    }

    @Override
    public Amount getEffect() {
        // This mod has no effect and no alternative cost: both getters return null, so callers
        // must accept null here.
        return null;
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    @Override
    public void onActivated() {
        if (!isUnlocked()) {
            GameEngine.getInstance().getPlanet().setCannon(5, 35);
        }
    }

    @Override
    public Amount getThreshold() {
        return new Amount(1100.0);
    }

    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_big_cannon);
    }

    @Override
    public int getIconResId() {
        return R.drawable.cannon2_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.cannon2_icon_ui;
    }

}
