/*
 * Abstract on-screen element with position, size and scale. Bitmaps are decoded by resource id and
 * kept in one static table that all sprites share. releaseBitmaps recycles every cached bitmap,
 * whichever sprite loaded it, and empties the table, so later loadBitmap calls decode again.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Sprite {

	private float x;
	private float y;
	private float width;
	private float height;
	
	private float scale = 1f;
	private boolean visible = true;

	/**
	 * Static, so one table serves every sprite. The keys are resource ids boxed as Integer.
	 */
	private static Hashtable bitmapCache = new Hashtable();

	public boolean canHandle(int hits) {
		return false;
	}

	/**
	 * Zwraca odleglosc od kamery - domyslnie 1
	 */
	public float getDepth() {
		return 1;
	}

	public abstract int getBitmapResId();

	/**
	 * Recycled bitmaps can no longer be drawn, so any sprite still holding one from loadBitmap
	 * must load it again.
	 */
	public synchronized void releaseBitmaps() {
		if (bitmapCache != null) {
			Enumeration bitmaps = bitmapCache.elements();
			while (bitmaps.hasMoreElements()) {
				Bitmap bitmap = (Bitmap)bitmaps.nextElement();
				bitmap.recycle();
			}
			bitmapCache.clear();
		}
	}

	protected synchronized Bitmap loadBitmap(Context context) {
		Bitmap result = null;
		int bitmapId = getBitmapResId();
		if (bitmapId != 0) {
			result = (Bitmap)bitmapCache.get(bitmapId);
		}
		// On a miss, the bitmap is decoded from resources and stored, so later sprites with the
		// same id reuse the same Bitmap object.
		if (result == null) {
			result = BitmapFactory.decodeResource(context.getResources(), bitmapId);
			bitmapCache.put(bitmapId, result);
		}
		return result;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public abstract boolean isInteractive();

	public boolean isSelected() {
		return false;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setHeight(float height) {
		this.height = height;
	}

}
