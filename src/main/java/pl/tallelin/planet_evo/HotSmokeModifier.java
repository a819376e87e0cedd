/*
 * Modifier for the Volcano building only, costing 30,000,000, with an alternate cost of 100,000, a
 * threshold of 1,000 and a null effect.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class HotSmokeModifier extends Modifier {

    @Override
    public boolean isApplicableTo(Class building) {
        // Exact class match: a subclass of Volcano would not qualify.
        if (building == Volcano.class) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public CharSequence getName(Context ctx) {
        return ctx.getString(R.string.mod_name_hot_smoke);
    }

    @Override
    public Amount getCost() {
        return new Amount(30000000.0);
    }

    @Override
    public Amount getAltCost() {
        return new Amount(100000.0);
    }

    @Override
    public Amount getEffect() {
        return null;
    }

    @Override
    public Amount getThreshold() {
        return new Amount(1000.0);
    }

    @Override
    public CharSequence getInfo(Context ctx) {
        // The info resource is used as a format string, with the alternate cost formatted by
        // GameEngine as its single argument, so the resource needs a placeholder for it.
        return String.format(ctx.getString(R.string.mod_info_hot_smoke), GameEngine.formatAmount(getAltCost()));
    }

    @Override
    public int getIconResId() {
        return R.drawable.volcano_modifier;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.volcano_modifier_ui;
    }

}
