/*
 * Models a building whose price grows by a factor of 1.2 per level from a base of 100,000,000,
 * with production starting at 800. getCost rebuilds the price from getLevel on every call.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class AirplaneItem extends Building {
    Amount production = new Amount(800.0);

    @Override
    public String getName(Context context) {
        return context.getString(R.string.airplane);
    }

    @Override
    public Amount getCost() {
        double cost = 100000000;
        for (int i = 0; i < getLevel(); i++) {
            cost *= 1.2;
        }
        return new Amount(Math.floor(cost));
    }

    @Override
    public void setProduction(Amount production) {
        this.production = production;
    }

    @Override
    public Amount getProduction() {
        return production;
    }

    @Override
    public Building copy() {
        // The copy gets this object's production Amount itself, not a new one. No level is set
        // here.
        AirplaneItem building = new AirplaneItem();
        building.setProduction(this.getProduction());
        return building;
    }

    @Override
    public int getIconResId() {
        return R.drawable.aeroplane_icon;
    }
}
