/*
 * Sets up a mirrored wheel spanning 225 to 275 degrees, starting at its end angle.
 */
package pl.tallelin.planet_evo.render;

public class RightWheel extends RotaryWheel {
	public RightWheel() {
		super();
		setItemSize(360f / 24f);
		setItemGap(360f / 72f);
		setRadius(0.75f);
		setEndAngle(270f + 5f);
		setStartAngle(270f - 45f);
		setAngle(getEndAngle());
		setMirrored(true);
	}
	
	public void update() {
		super.update();
		// With arc 50, active items that fit pull angle toward startAngle + totalSize. Otherwise
		// angle is clamped between endAngle and that value, closing 40% of the gap each update.
		final float totalSize = getTotalSize();
		final float arcSize = Math.abs(getStartAngle() - getEndAngle());
		// Ease the angle back into the range the active items allow
		this.angle += (((totalSize <= arcSize) ? 
					     (totalSize + getStartAngle()) :
					     Math.min(totalSize + getStartAngle(), Math.max( getEndAngle(), angle)))-this.angle)*0.4f;
	}
}
