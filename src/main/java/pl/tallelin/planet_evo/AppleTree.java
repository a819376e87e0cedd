/*
 * Apple tree building whose price rises 20% per level and whose output is held in a replaceable
 * Amount that defaults to 1.21.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class AppleTree extends Building {

	Amount production = new Amount( 1.21d );
	
	public String getName( Context ctx ) {
		return ctx.getString( R.string.apple_tree );
	}
	
	@Override
	public Amount getCost() {
		double result = 5000d;
		
		for ( int i = 0; i < getLevel(); i++ ) {
			// Compounds once per level and then floors: level 0 costs 5000, level 1 costs 6000,
			// level 2 costs 7200 and level 3 costs 8640.
			result *= 1.20d;
		}
		
		return new Amount( Math.floor( result ) );
	}
	
	@Override
	public void setProduction( Amount amount ) {
		this.production = amount;
	}
	
	@Override
	public Amount getProduction() {
		return production;
	}

	@Override
	public Building copy() {
		AppleTree result = new AppleTree();
		// The new tree gets the same Amount object as this one, not a copy of its value.
		result.setProduction( getProduction() );
		
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.apple_tree_icon;
	}

}
