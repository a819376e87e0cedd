/*
 * Building with a base price of 5e8 that rises 20% per level, and a default production of 5000.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class SpaceRocket extends Building {

	Amount production = new Amount( 5000 );
	
	@Override
	public String getName( Context ctx ) {
		return ctx.getString( R.string.space_rocket );
	}
	
	@Override
	public Amount getCost() {
		double result = 5e8d;
		
		for ( int i = 0; i < getLevel(); i++ ) {
			// Level 1 costs 6e8 and level 2 costs 7.2e8; the result is floored before it is
			// wrapped.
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
		SpaceRocket result = new SpaceRocket();
		// The copy shares this rocket's production Amount object.
		result.setProduction( getProduction() );
		
		return result;
	}

	@Override
	public int getIconResId() {
		return R.drawable.space_rocket_icon;
	}
	
}
