/*
 * Keeps wheel items in order around a ring and turns touches into rotation. drawItems places each
 * active item at angle plus an offset that grows by one slot per item. handleTouch turns drags
 * into rotation and momentum, and turns short taps into onTap on the active item under the finger.
 * update decays spin and eases opacity toward the target set by show or hide. Since isVisible
 * reads opacity, a wheel stops drawing and handling touches once it fades to zero.
 */
package pl.tallelin.planet_evo.render;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * The elements are raw objects cast to WheelItem on iteration, so anything else in the vector
 * fails when it is iterated.
 */
public abstract class RotaryWheel extends Vector {
	float startX, startY;
	float lastX, lastY;
	/**
	 * Starts at 0, so the wheel stays invisible until the first update raises it.
	 */
	private float opacity;
	private float spin;
	private float targetOpacity = 1;
	/**
	 * In degrees, with 0 pointing straight up from the centre and values growing clockwise on
	 * screen, since x uses sine and y uses minus cosine.
	 */
	float angle;
	float endAngle;
	float startAngle;
	float radius;
	boolean mirrored;
	float itemSize;
	float itemGap;
	boolean dragging;
	boolean inverted;

	public void setMirrored( boolean mirrored ){
		this.mirrored = mirrored;
	}

	public boolean isMirrored() {
		return mirrored;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public float getEndAngle() {
		return endAngle;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setItemSize(float itemSize) {
		this.itemSize = itemSize;
	}

	public float getRadius() {
		return radius;
	}

	public void setItemGap(float itemGap) {
		this.itemGap = itemGap;
	}

	public void setEndAngle(float endAngle) {
		this.endAngle = endAngle;
	}

	public float getItemSize() {
		return itemSize;
	}

	public float getItemGap() {
		return itemGap;
	}

	public void setAngle( float angle ){
		this.angle = angle;
	}

	public void drawItems(Context context, Canvas canvas,
			float centerX, float centerY, float z, float zK, float screenSize) {
		if( !isVisible() ) return;
		// offset advances only for active items, because continue skips the step at the loop's end.
		float offset = 0;
		for (WheelItem item : (Iterable<WheelItem>) this) {
			if( !item.isActive() ) continue;
			// Only items on the visible part of the ring are drawn
			if (( !mirrored && (angle+offset) % 360 < 180 
						     && (angle+offset) % 360 >0)
				|| (   mirrored && (angle+offset) % 360 > 180 
						     && (angle+offset) % 360 < 320)) {
				canvas.save();
				// At angle 90 the item lands radius × zK to the right of the centre; at 180 it
				// lands directly below.
				canvas.translate(
						(float) (centerX + Math
								.sin(Math
										.toRadians(angle+offset))
								* getRadius()
								* zK),
						(float) (centerY - Math
								.cos(Math
										.toRadians(angle+offset))
								* getRadius()
								* zK));
				float opacity = 0;
				if( !mirrored ) {
					// Sine squared makes items brightest at 90 degrees: at 45 they get half the
					// wheel's opacity.
					opacity = (float) (Math
							.sin(Math
									.toRadians(angle+offset)) * Math
							.sin(Math
									.toRadians(angle+offset)))
							* this.opacity;
				} else {
					// Mirrored items stay fully opaque below 280 degrees, then fade linearly to 0
					// at 310 and stay at 0 after it.
					if( (angle+offset)%360 < 280 ) {
						opacity = 1;
					} else {
						// For example, 295 degrees gives 0.5.
						opacity = Math.max(0, 1 - (((angle+offset)%360)-280)/30f);
					}
				}
				float scale;
				// Mirrored items square the value again, so at 295 degrees both the scale factor
				// and the passed opacity become 0.25.
				scale = !mirrored ? (z * opacity) : (z * opacity * opacity);
				opacity = mirrored   ? (opacity*opacity) : opacity;
				canvas.scale(scale, scale);
				item.draw(context, canvas,  inverted, opacity, z, screenSize);
				canvas.restore();
			}
			// The offset moves forward on a plain wheel and backward on a mirrored one.
			offset = !mirrored ? (offset + getItemSize() + getItemGap()) : (offset - getItemSize() - getItemGap());
		}
	}

	/**
	 * n active items take n × itemSize + (n − 1) × itemGap degrees, so three 15-degree items with
	 * 5-degree gaps give 55. No active items give 0.
	 */
	protected float getTotalSize() {
		float size = 0;
		for( WheelItem item : (Iterable<WheelItem>) this) {
			size = item.isActive() ? (size + getItemSize() + getItemGap()) : size;
		}
		return size>0 ? size- getItemGap() : size;
	}

	/**
	 * A hit is any point within 10% of the height on either side of the ring's radius. With height
	 * 1000 and radius 0.75, that is a distance of 650 to 850.
	 */
	private boolean isHitRing(float x, float y, float width, float height,
			float screenSize) {
		float centerX = width / 2;
		float centerY = height / 2;
		float radius = getRadius() * height;
		float sigma = 0.1f;
		float distance = (float) Math
				.sqrt((x - centerX) * (x - centerX) + (y - centerY) * (y - centerY));
		return (distance < height * sigma + radius && distance > radius
				- height * sigma);
	}

	public boolean handleTouch(int action, float x, float y, float width,
			float height, float screenSize) {
		if( !isVisible() ) return false;
		boolean handled = false;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (isHitRing(x, y, width, height, screenSize)) {
				// A drag only starts on the half of the screen the wheel occupies: the left half
				// when mirrored, the right half otherwise.
				if ((isMirrored() && x < width / 2)
						|| (!isMirrored() && x > width / 2)) {
					startX = x;
					lastX = x;
					startY = y;
					lastY = y;
					dragging = true;
					handled = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragging) {
				float lastDx = lastX - width / 2;
				float lastDy = lastY - height / 2;
				float dx = x - width / 2;
				float dy = y - height / 2;
				// atan2 of the cross and dot products gives the signed turn between the previous
				// and current finger vectors. A move from right of the centre to below it gives
				// +90, so the items follow the finger.
				float deltaAngle = (float) (Math.atan2(lastDx * dy - lastDy * dx, lastDx * dx
						+ lastDy * dy) * 180 / Math.PI);
				this.angle += deltaAngle;
				// Averaging with the previous spin smooths out the momentum left when the finger
				// lifts.
				this.spin = (deltaAngle + this.spin) / 2;
				lastX = x;
				lastY = y;
				handled = true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (dragging) {
				double distance = Math.sqrt((x - startX)
						* (x - startX) + (y - startY) * (y - startY));
				// A short tap selects the active item under the touch point
				if (distance < Math.min(width,height) * 0.015f) {
					float upDx = 0;
					float upDy = -height / 2;
					float dx = x - width / 2;
					float dy = y - height / 2;
					// Measured clockwise from straight up, then shifted into 0..360; a tap right
					// of the centre gives 90.
					float tapAngle = (float) (Math.atan2(
							upDx * dy - (upDy) * dx, upDx * dx + upDy
									* dy)
							* 180 / Math.PI)
							% 360;
					tapAngle = tapAngle < 0 ? (360 + tapAngle) : tapAngle;
					// Slot i spans itemSize degrees centred on the i-th active item's angle, so a
					// tap that falls in a gap selects nothing.
					float slotStart = this.angle- getItemSize()/2;
					for (int i =0; i < this.size(); i++) {
						if (tapAngle > slotStart
								&& tapAngle < slotStart
										+ getItemSize()) {
							// j counts every element and k only the active ones, which maps the
							// i-th active slot to its index in the whole vector.
							int j = 0;
							int k = 0;
							for(WheelItem item : (Iterable<WheelItem>) this) {
								if( item.isActive() ) {
									if( k == i ) {
										((WheelItem) this.get(j)).onTap();
										break;
									}
									k++;
								}
								j++;
							}
							break;
						}
						slotStart = !isMirrored() ? (slotStart + getItemSize() + getItemGap())
								: (slotStart - getItemSize() - getItemGap());
					}
				}
				dragging = false;
			}
			break;
		}
		return handled;
	}

	/**
	 * Without a drag, spin keeps turning the wheel and loses 10% per update. Opacity moves a
	 * quarter of the way to its target, 0 then 0.25 then 0.44, and snaps to the target once it is
	 * within 0.1.
	 */
	public void update() {
		if( !dragging ) {
			angle += spin;
			spin *= 0.9f;
		}
		if( Math.abs(opacity - targetOpacity) > 0.1f ) {
			opacity = (opacity*3+targetOpacity*1)/4f;
		} else {
			opacity = targetOpacity;
		}
	}

	public void hide() {
		targetOpacity = 0f;
	}

	public void show() {
		targetOpacity = 1f;
	}

	public boolean isVisible() {
		return opacity > 0;
	}

	public void recycleAll() {
		for( WheelItem item : (Iterable<WheelItem>) this ) {
			item.recycle();
		}
	}
}
