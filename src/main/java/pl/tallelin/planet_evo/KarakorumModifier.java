/*
 * Modifier for the Volcano building only, costing 10,000,000,000, with an alternate cost of
 * 20,000,000, a threshold of 10,000 and a null effect.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class KarakorumModifier extends Modifier {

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
        return ctx.getString(R.string.mod_name_karakorum);
    }

    @Override
    public Amount getCost() {
        // The cost is above the int range, so it is written as a double literal.
        return new Amount(10000000000.0);
    }

    @Override
    public Amount getAltCost() {
        return new Amount(20000000.0);
    }

    @Override
    public Amount getEffect() {
        return null;
    }

    @Override
    public Amount getThreshold() {
        return new Amount(10000.0);
    }

    @Override
    public CharSequence getInfo(Context ctx) {
        // The info resource is used as a format string with the formatted alternate cost as its
        // one argument.
        return String.format(ctx.getString(R.string.mod_info_karakorum), GameEngine.formatAmount(getAltCost()));
    }

    @Override
    public int getIconResId() {
        return R.drawable.volcano_modifier2;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.volcano_modifier2_ui;
    }

}
