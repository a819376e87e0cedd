/*
 * Models a building whose price starts at 100,000 and grows by 1.2 per level, with production
 * starting at 20.27. copy hands the production Amount to a fresh instance.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class FarmItem extends Building {
    Amount production = new Amount(20.27);

    @Override
    public String getName(Context context) {
        return context.getString(R.string.farm);
    }

    @Override
    public Amount getCost() {
        double cost = 100000;
        // The loop runs once per level. Level 2 gives 100,000 × 1.2 × 1.2, about 144,000, before
        // floor drops any fraction. Level 0 keeps the base price.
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
        FarmItem building = new FarmItem();
        building.setProduction(this.getProduction());
        return building;
    }

    @Override
    public int getIconResId() {
        return R.drawable.farm_icon;
    }

}
