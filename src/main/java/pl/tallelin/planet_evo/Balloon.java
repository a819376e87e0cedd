/*
 * Building whose production starts at 180 and whose cost starts at 20,000,000 and grows by 20
 * percent per level.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Balloon extends Building {

    Amount production = new Amount(180.0);

    @Override
    public String getName(Context ctx) {
        return ctx.getString(R.string.baloon);
    }

    @Override
    public int getIconResId() {
        return R.drawable.balloon_icon;
    }

    @Override
    public Amount getCost() {
        double res = 20e6;

        // Multiplies once per level and floors only at the end: level 0 gives 20,000,000 and level
        // 2 gives 20e6 × 1.44 = 28,800,000.
        for (int i = 0; i < getLevel(); ++i) {
            res *= 1.2;
        }

        return new Amount(Math.floor(res));
    }

    @Override
    public void setProduction(Amount newProduction) {
        production = newProduction;
    }

    @Override
    public Amount getProduction() {
        return production;
    }

    @Override
    public Building copy() {
        Balloon b = new Balloon();

        // Only production is set on the copy, and the same Amount object is shared with it.
        b.setProduction(getProduction());

        return b;
    }

}
