/*
 * Modifier usable only on the Cow building class, costing 80000, with no alternative cost, an
 * effect of 2 and a threshold of 25.
 */
package pl.tallelin.planet_evo;

import android.content.Context;

public class TapperMod extends Modifier {

	@Override
	public boolean isApplicableTo( Class building ) {
		
		// Classes are compared by identity, so subclasses of Cow do not match.
		return building == Cow.class;
	}

	@Override
	public CharSequence getName( Context ctx ) {
		return ctx.getString( R.string.mod_name_tapper );
	}

	@Override
	public Amount getCost() {
		return new Amount( 80000 );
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
		return new Amount( 25 );
	}

	@Override
	public CharSequence getInfo(Context ctx) {
		return ctx.getString( R.string.mod_info_tapper );
	}

	@Override
	public int getIconResId() {
		return R.drawable.tapper_icon;
	}

	@Override
	public int getIconUiResId() {
		return R.drawable.tapper_icon_ui;
	}

}
