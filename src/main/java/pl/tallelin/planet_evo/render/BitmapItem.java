/*
 * Draws a modifier's icon as a wheel item, centred on the canvas origin, with the inherited
 * progress arc on top. The bitmap is decoded on the first draw, kept until recycle frees it, and
 * decoded again on the next draw. The item's default orbit time is the modifier's cost.
 */
package pl.tallelin.planet_evo.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.Modifier;

public abstract class BitmapItem extends WheelItem {
	Bitmap bitmap;
	/**
	 * One Paint is shared by every instance, so each draw overwrites the alpha left by the
	 * previous one.
	 */
	static Paint paint;
	private Modifier modifier;
	public BitmapItem(Modifier modifier) {
		this.modifier = modifier;
	}
	public void recycle() {
		if( bitmap != null ) {
			bitmap.recycle();
			bitmap = null;
		}
	}
	public Amount getDefaultOrbitTime() {
		return modifier.getCost();
	}
	public void draw(Context context, Canvas canvas, boolean symetrical, float opacity, float z, float screenSize) {
		if( bitmap == null ) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), modifier.getIconResId());
		}
		if(paint == null) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(false);
		}
		// Opacity in 0..1 becomes alpha 0..255, truncated, so 0.5 gives 127.
		paint.setAlpha((int) (255 * opacity));
		// The negative half sizes centre the bitmap on the origin, which the wheel has already
		// moved to this item's slot.
		int halfWidth = bitmap.getWidth() / 2;
		int halfHeight = bitmap.getHeight() / 2;
		canvas.drawBitmap(bitmap, -halfWidth,
				-halfHeight, paint);
		drawProgressArc(canvas, -halfWidth, -halfHeight, halfHeight, getRemainingAngle());
	}
}
