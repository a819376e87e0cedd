/*
 * Building whose production starts at 0.01, with the same per-level cost loop as the other
 * buildings but a starting value of 0.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class Volcano extends Building {

    Amount production = new Amount(0.01);

    @Override
    public String getName(Context ctx) {
        return ctx.getString(R.string.volcano);
    }

    @Override
    public int getIconResId() {
        return R.drawable.algae_icon;
    }

    @Override
    public Amount getCost() {
        // Starting from 0, the loop keeps res at 0, so getCost returns 0 at every level.
        double res = 0;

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
        Volcano b = new Volcano();

        // Only production is passed to the copy.
        b.setProduction(getProduction());

        return b;
    }

}
