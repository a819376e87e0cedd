/*
 * Modifier usable only on the FarmItem building class, costing 3e6, with no alternative cost, an
 * effect of 2 and a threshold of 100.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class TractorMod extends Modifier {

	@Override
	public boolean isApplicableTo( Class building ) {
		// Classes are compared by identity, so subclasses of FarmItem do not match.
		return building == FarmItem.class;
	}

	@Override
	public CharSequence getName( Context ctx ) {
		return ctx.getString( R.string.mod_name_tractor );
	}

	@Override
	public Amount getCost() {
		return new Amount( 3e6d );
	}

	@Override
	public Amount getAltCost() {
		return null;
	}

	@Override
	public Amount getEffect() {
		return new Amount( 2 );
	}

	@Override
	public Amount getThreshold() {
		return new Amount( 100 );
	}

	@Override
	public CharSequence getInfo(Context ctx) {
		return ctx.getString( R.string.mod_info_tractor );
	}

	@Override
	public int getIconResId() {
		return R.drawable.tractor_icon;
	}

	@Override
	public int getIconUiResId() {
		return R.drawable.tractor_icon_ui;
	}

}
