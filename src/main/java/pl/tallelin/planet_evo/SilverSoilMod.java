/*
 * Modifier for six building classes, with a cost of 500, an alternative cost of 0.4, a threshold
 * of 0.1 and a null effect.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class SilverSoilMod extends Modifier {

	@Override
	public boolean isApplicableTo( Class building ) {
		
		// Classes are compared by identity, so a subclass of any listed building does not match.
		return	
			building == AppleTree.class ||
			building == Algae.class ||
			building == Grass.class ||
			building == LeafTree.class ||
			building == PineTreeBuilding.class ||
			building == MossBuilding.class ;
	}

	@Override
	public CharSequence getName( Context ctx ) {
		return ctx.getString( R.string.mod_name_silver_soil );
	}

	@Override
	public Amount getCost() {
		return new Amount( 500 );
	}

	@Override
	public Amount getAltCost() {
		return new Amount( 0.4 );
	}

	@Override
	public Amount getEffect() {
		return null;
	}

	@Override
	public Amount getThreshold() {
		return new Amount( 0.1 );
	}

	@Override
	public CharSequence getInfo(Context ctx) {
		return ctx.getString( R.string.mod_info_silver_soil );
	}

	@Override
	public int getIconResId() {
		return R.drawable.soil_icon;
	}

	@Override
	public int getIconUiResId() {
		return R.drawable.soil_icon_ui;
	}

}
