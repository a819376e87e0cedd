/*
 * Modifier that applies to no building class, costs 0, has an upkeep of 12 and a threshold of
 * 0.20, and returns null for alternate cost and effect. On activation it switches the planet to
 * active through GameEngine.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class WaterControlModifier extends Modifier {

    @Override
    public boolean isApplicableTo(Class building) {
        // No building class passes this check.
        return false;
    }

    @Override
    public CharSequence getName(Context ctx) {
        return ctx.getString(R.string.mod_name_water_control_device);
    }

    @Override
    public Amount getCost() {
        return new Amount(0.0);
    }

    @Override
    public Amount getUpkeep() {
        return new Amount(12.0);
    }

    @Override
    public Amount getAltCost() {
        return null;
    }

    @Override
    public void onActivated() {
        // Reaches the planet through the GameEngine singleton, so the engine must already hold a
        // planet when this runs.
        GameEngine.getInstance().getPlanet().setActive(true);
    }

    @Override
    public Amount getEffect() {
        return null;
    }

    @Override
    public Amount getThreshold() {
        return new Amount(0.20);
    }

    @Override
    public CharSequence getInfo(Context ctx) {
        return ctx.getString(R.string.mod_info_water_control_device);
    }

    @Override
    public int getIconResId() {
        return R.drawable.robo_brain_icon;
    }

    @Override
    public int getIconUiResId() {
        return R.drawable.robo_brain_icon_ui;
    }
}
