/*
 * Draws a building as a wheel item: its icon, the progress arc, and three shadowed labels to the
 * left for cost, production and "x" plus level. The star bitmap, icon paint, typeface and text
 * paints are static and shared across instances, while each instance owns its planet bitmap. Both
 * bitmaps are decoded lazily in draw. Recycling any instance also frees the shared star bitmap,
 * which the next draw then decodes again.
 */
package pl.tallelin.planet_evo.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import java.util.Hashtable;

import pl.tallelin.planet_evo.Amount;
import pl.tallelin.planet_evo.Building;
import pl.tallelin.planet_evo.FontUtils;
import pl.tallelin.planet_evo.GameEngine;
import pl.tallelin.planet_evo.R;
import pl.tallelin.planet_evo.TypefaceCache;

public abstract class PlanetRenderer extends WheelItem {
	static Bitmap starBitmap;
	Bitmap planetBitmap;
	static Paint paint;
	/**
	 * Entries are keyed by text size alone, so the scale passed on the first request for a size
	 * fixes that paint's final text size.
	 */
	static Hashtable paintCache = new Hashtable();
	private Building planet;
	static Typeface typeface;

	/**
	 * Synchronized so the typeface is loaded once, even if several threads ask for it.
	 */
	public static synchronized Typeface loadTypeface( Context context) {
		if( typeface == null){
			typeface = TypefaceCache.getInstance().loadTypeface(context, FontUtils.getFontFileName() );
		}
		return typeface;
	}
	/**
	 * The final size is textSize × scale × 0.03; for example 1.7 with scale 1000 gives 51.
	 */
	public static synchronized Paint getCachedPaint( Context context, float textSize , float scale) {
		Paint res = (Paint) paintCache.get(textSize);
		if( res == null ){
			res = new Paint();
			res.setTypeface(loadTypeface(context));
			res.setTextSize(textSize*scale*0.03f);
			res.setAntiAlias(true);
			paintCache.put(textSize, res);
		}
		return res;
	}
	public synchronized void recycle() {
		if( planetBitmap != null ){
			planetBitmap.recycle();
			planetBitmap = null;
		}
		if( starBitmap != null ) {
			starBitmap.recycle();
			starBitmap = null;
		}
	}

	public PlanetRenderer(Building planet) {
		this.planet = planet;
	}

	public Amount getDefaultOrbitTime() {
		return planet.getCost();
	}

	public void draw(Context context, Canvas canvas, boolean symmetrical,
			float opacity, float z, float screenSize) {
		if( starBitmap == null ) {
			starBitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.star_small);
		}
		if( planetBitmap == null ) {
			planetBitmap = BitmapFactory.decodeResource(context.getResources(),
					planet.getIconResId());
		}
		if( paint == null ) {
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(false);
		}
		// Squaring the opacity makes planets fade faster than the wheel's opacity: 0.5 gives alpha
		// 63.
		paint.setAlpha((int) (255 * opacity * opacity));
		int halfWidth = planetBitmap.getWidth() / 2;
		int halfHeight = planetBitmap.getHeight() / 2;
		canvas.drawBitmap(planetBitmap, -halfWidth,
				-halfHeight, paint);
		drawProgressArc(canvas, -halfWidth, -halfHeight, halfHeight, getRemainingAngle());
		// The width is divided as an int before it is converted, so an odd width loses half a
		// pixel.
		final float planetRadius = planetBitmap.getWidth() / 2;
		// Each label is drawn twice: first in a dark colour shifted by this offset (0.2% of the
		// screen size) as a shadow, then in the bright colour at the exact spot.
		final float deltaShadow = screenSize * 0.002f;
		Rect r = new Rect();
		// The scale is screenSize divided by z, which cancels out the depth scaling the wheel
		// applied to the canvas.
		Paint textPaint = getCachedPaint(context, 1.7f, screenSize/z);
		String text = GameEngine.formatShort(planet.getCost());
		// The one Rect is re-measured for each label before it is drawn, so every position uses
		// the bounds of the current text.
		textPaint.getTextBounds(text, 0, text.length(), r);
		textPaint.setColor(context.getResources().getColor(
				R.color.dark_yellow));
		// The cost's right edge ends a third of the text height inside the planet's left edge, and
		// its baseline sits 1.5 text heights above the centre.
		canvas.drawText(text, -r.width() - planetRadius + r.height() / 3
				+ deltaShadow, -r.height() * 3 / 2 + deltaShadow, textPaint);
		textPaint.setColor(context.getResources().getColor(R.color.yellow));
		canvas.drawText(text, -r.width() - planetRadius + r.height() / 3, -r
				.height() * 3 / 2, textPaint);
		// The production label sits one line lower, with its baseline half a text height above the
		// centre.
		text = GameEngine.formatShort(planet.getProduction());
		textPaint.getTextBounds(text, 0, text.length(), r);
		textPaint.setColor(context.getResources().getColor(R.color.dark_wine_red));
		canvas.drawText(text, -r.width() - planetRadius + r.height() / 2
				+ deltaShadow, -r.height() / 2 + deltaShadow, textPaint);
		textPaint.setColor(context.getResources().getColor(R.color.wine_red));
		canvas.drawText(text, -r.width() - planetRadius + r.height() / 2, -r
				.height() / 2, textPaint);
		// The level label's right edge meets the planet's edge, and its baseline sits half a text
		// height below the centre.
		text = "x" + planet.getLevel();
		textPaint.getTextBounds(text, 0, text.length(), r);
		textPaint.setColor(context.getResources().getColor(R.color.gray));
		canvas.drawText(text, -r.width() - planetRadius + deltaShadow,
				+deltaShadow+r.height() / 2, textPaint);
		textPaint.setColor(context.getResources().getColor(R.color.white));
		canvas.drawText(text, -r.width() - planetRadius, +r.height() / 2,
				textPaint);
	}
}
