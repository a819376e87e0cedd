/*
 * Modifier that applies to no building class, costs 0, has an upkeep of 1 and a threshold of 0,
 * and returns null for both alternate cost and effect; its activation does nothing.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class NukeModifier extends Modifier {

    @Override
    public boolean isApplicableTo(Class building) {
        // Returns false for every class, so no building passes this check.
        return false;
    }

    @Override
    public CharSequence getName(Context ctx) {
        return ctx.getString(R.string.mod_name_nuke);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(1.0);
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    @Override
    public void onActivated() {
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
    public CharSequence getInfo(Context ctx) {
        return ctx.getString(R.string.mod_info_nuke);
    }

    @Override
    public int getIconResId() {
        return R.drawable.bomb_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.bomb_icon_ui;
    }

    @Override
    public boolean canApply(Amount rate) {
        // Defers to Modifier's rule unchanged.
        return super.canApply(rate);
    }

}
