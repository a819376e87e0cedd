/*
 * Building whose production starts at 30.3 and whose cost starts at 400,000 and grows by 20
 * percent per level.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Windmill extends Building {

    Amount production = new Amount(30.3);

    @Override
    public String getName(Context ctx) {
        return ctx.getString(R.string.windmill);
    }

    @Override
    public int getIconResId() {
        return R.drawable.windmill_icon;
    }

    @Override
    public Amount getCost() {
        double res = 4e5;

        // Level 1 gives 480,000 and level 2 gives 576,000, floored after the loop.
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
        Windmill b = new Windmill();

        // The copy gets this production object and nothing else.
        b.setProduction(getProduction());

        return b;
    }

}
