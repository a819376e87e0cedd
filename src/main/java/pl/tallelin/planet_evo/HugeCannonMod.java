/*
 * Defines a modifier with no price, an upkeep of 30 and a threshold of 11000 that applies to no
 * item class. On activation it passes 10 and 20 to the planet's setCannon.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class HugeCannonMod extends Modifier {

    @Override
    public boolean isApplicableTo(Class item) {
        return false;
    }

    @Override
    public CharSequence getName(Context context) {
        return context.getString(R.string.mod_name_huge_cannon);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(30.0);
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
        // setCannon runs only while isUnlocked is false, so a later activation does not overwrite
        // whatever cannon values are current.
        if (!isUnlocked()) {
            GameEngine.getInstance().getPlanet().setCannon(10, 20);
        }
    }

    @Override
    public Amount getThreshold() {
        return new Amount(11000.0);
    }

    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_huge_cannon);
    }

    @Override
    public int getIconResId() {
        return R.drawable.cannon3_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.cannon3_icon_ui;
    }

}
