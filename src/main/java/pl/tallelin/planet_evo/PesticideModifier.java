/*
 * Describes the pesticide modifier. It applies only to the six plant building classes listed and
 * costs 10000 with no alternative cost. It reports an effect of 1.5 and a threshold of 0.5, along
 * with its name, info text and two icons.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class PesticideModifier extends Modifier {

    @Override
    public boolean isApplicableTo(Class clazz) {
        // Classes are compared exactly, so subclasses of these classes are not matched.
        return clazz == AppleTree.class
                || clazz == Algae.class
                || clazz == Grass.class
                || clazz == LeafTree.class
                || clazz == PineTreeBuilding.class
                || clazz == MossBuilding.class;
    }

    @Override
    public CharSequence getName(final Context context) {
        return context.getString(R.string.mod_name_pesticide);
    }

    @Override
    public Amount getCost() {
        return new Amount(10000.0); //TODO move to constants
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    @Override
    public Amount getEffect() {
        return new Amount(1.5);
    }

    @Override
    public Amount getThreshold() {
        return new Amount(0.5);
    }


    @Override
    public CharSequence getInfo(Context context) {
        return context.getString(R.string.mod_info_pesticide);
    }

    @Override
    public int getIconResId() {
        return R.drawable.pesticide_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.pesticide_icon_ui;
    }

}
