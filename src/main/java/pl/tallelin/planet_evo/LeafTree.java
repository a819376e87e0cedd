/*
 * A building type with a base cost of 2,400 and a starting production of 0.8. Its cost rises by
 * 20% per level, and copy shares the production object.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class LeafTree extends Building {

	Amount production = new Amount(0.8);

	@Override
	public String getName(Context context) {
		return context.getString(R.string.leaf_tree);
	}

	@Override
	public Amount getCost() {
		double cost = 2400;

		// At level 3 the cost is 2400 × 1.728 = 4147.2, which is floored to 4147.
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
		LeafTree result = new LeafTree();
		result.setProduction(getProduction());
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.leaf_tree_icon;
	}
}
