/*
 * Modifier for the Goldmine building only, costing 8,000,000, with a threshold of 1,000, an effect
 * amount of 3 and a null alternate cost.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class ZombieMinersModifier extends Modifier {

    @Override
    public boolean isApplicableTo(Class building) {
        // Exact class match: a subclass of Goldmine would not qualify.
        if (building == Goldmine.class) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public CharSequence getName(Context ctx) {
        return ctx.getString(R.string.mod_name_zombie_miners);
    }

    @Override
    public Amount getCost() {
        return new Amount(8000000.0);
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    @Override
    public Amount getEffect() {
        // Unlike the other modifiers here, this one returns a non-null effect.
        return new Amount(3.0);
    }

    @Override
    public Amount getThreshold() {
        return new Amount(1000.0);
    }

    @Override
    public CharSequence getInfo(Context ctx) {
        return ctx.getString(R.string.mod_info_zombie_miners);
    }

    @Override
    public int getIconResId() {
        return R.drawable.zombie_miner_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.zombie_miner_icon_ui;
    }

}
