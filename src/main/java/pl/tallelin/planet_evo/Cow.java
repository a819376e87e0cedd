/*
 * Building whose production starts at 8.22 and whose cost starts at 15,000 and grows by 20 percent
 * per level.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Cow extends Building {

    Amount production = new Amount(8.22);

    @Override
    public String getName(Context ctx) {
        return ctx.getString(R.string.cow);
    }

    @Override
    public int getIconResId() {
        return R.drawable.cow_icon;
    }

    @Override
    public Amount getCost() {
        double res = 1.5e4;

        // Level 1 gives 18,000 and level 3 gives 15,000 × 1.728 = 25,920, floored after the loop.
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
        Cow b = new Cow();

        // The copy gets this production object and nothing else from this building.
        b.setProduction(getProduction());

        return b;
    }

}
