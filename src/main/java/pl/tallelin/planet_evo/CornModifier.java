/*
 * Modifier restricted to the Cow building, with a cost of 20,000, an alternate cost of 2, a
 * threshold of 10 and a null effect; its name and info come from string resources.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class CornModifier extends Modifier {

    @Override
    public boolean isApplicableTo(Class building) {
        // Compares class objects exactly, so only Cow itself matches, not any subclass of it.
        if (building == Cow.class) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public CharSequence getName(Context ctx) {
        return ctx.getString(R.string.mod_name_corn);
    }

    @Override
    public Amount getCost() {
        return new Amount(20000.0);
    }

    @Override
    public Amount getAltCost() {
        return new Amount(2.0);
    }

    @Override
    public Amount getEffect() {
        return null;
    }

    @Override
    public Amount getThreshold() {
        return new Amount(10.0);
    }

    @Override
    public CharSequence getInfo(Context ctx) {
        return ctx.getString(R.string.mod_info_corn);
    }

    @Override
    public int getIconResId() {
        return R.drawable.corn_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.corn_icon_ui;
    }

}
