/*
 * Sets up a non-mirrored wheel that runs from 135 down to 60 degrees, with 15-degree items,
 * 5-degree gaps and a 0.75 radius.
 */
package pl.tallelin.planet_evo.render;

public class LeftWheel extends RotaryWheel {
	public LeftWheel() {
		super();
		setItemSize( 360f/24f );
		setItemGap(360f/72f);
		setRadius(0.75f);
		setEndAngle(90f - 30f );
		setStartAngle(180-45f);
		setAngle(getEndAngle());
	}
	public void update() {
		super.update();
		final float totalSize = getTotalSize();
		// With arc 75, three active items (total 55) pull angle toward 80. Each update closes 40%
		// of the remaining distance.
		final float arcSize = Math.abs(getStartAngle() - getEndAngle());
		// Ease the angle back into the range the active items allow
		this.angle += (((totalSize<=arcSize) ? 
					 (getStartAngle() - totalSize) :
					 Math.max(getStartAngle() - totalSize, Math.min(getEndAngle(), angle)))-angle)*0.4f;
	}
}
