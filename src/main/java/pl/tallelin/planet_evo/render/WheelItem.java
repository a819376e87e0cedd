/*
 * Base class for wheel entries: subclasses supply drawing, recycling, orbit times, activity and
 * tap handling. This class shares one translucent red paint and turns energy progress into the
 * angle of a pie drawn over each item.
 */
package pl.tallelin.planet_evo.render;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.GameEngine;

public abstract class WheelItem {
	/**
	 * Built by the first constructor call and then shared by every item.
	 */
	protected static Paint arcPaint;

	public WheelItem() {
		if( arcPaint == null ) {
		arcPaint = new Paint();
		arcPaint.setStyle(Paint.Style.FILL);
		arcPaint.setColor(0xffff0000);
		arcPaint.setAlpha(100);
		arcPaint.setAntiAlias(true);
		}
	}
	public abstract void recycle();

	public abstract Amount getDefaultOrbitTime();

	public abstract Amount getOrbitTime();
	
	public abstract boolean isActive();

	public abstract void draw(Context context, Canvas canvas,
			boolean symetrical, float opacity, float z, float screenSize);
	public abstract void onTap();

	public void drawProgressArc(Canvas canvas, float left, float top, float halfHeight, float angle) {
		// A zero angle means the progress is full, so nothing is drawn.
		if( angle == 0 ) return;
		final float ovalScale = 0.9f;
		// The sector starts at the top (270) and sweeps 1 + angle degrees clockwise, inside an
		// oval running from −0.9 to 0.81 of halfHeight.
		canvas.drawArc(new RectF(-halfHeight*ovalScale,-halfHeight*ovalScale,halfHeight*ovalScale-halfHeight*ovalScale*0.1f,halfHeight*ovalScale-0.1f*halfHeight*ovalScale), 270,1+angle, true, arcPaint);	
	}
	private boolean hasOrbitTime() {
		return getOrbitTime().longValue() != 0L;
	}
	public float getRemainingAngle() {
		// The ratio is total energy over the orbit time, or current energy over the default orbit
		// time when the orbit time is 0. It is capped at 1 and the rest becomes degrees, so a
		// ratio of 0.25 gives 270.
		return (float) (1.0 - Math.min(1.0, hasOrbitTime() ? GameEngine.getInstance().getTotalEnergy()
				/ getOrbitTime().getValue() : 
					GameEngine.getInstance().getEnergy().getValue()
				/ getDefaultOrbitTime().getValue()))
				* 360;
	}
}
