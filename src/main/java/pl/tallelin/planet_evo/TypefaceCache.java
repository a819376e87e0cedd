/*
 * A lazily created singleton that caches typefaces by asset file name. Each font file is created
 * from assets only on its first request, and later calls return the same Typeface from a static
 * table.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

public class TypefaceCache {
	
	static TypefaceCache instance;
	static Hashtable cache = new Hashtable();
	
	private TypefaceCache() {
		// cache is already set by its static initializer, so this branch runs only if something
		// has set it to null.
		if (cache == null) {
			cache = new Hashtable();
		}
	}
	
	public static synchronized TypefaceCache getInstance() {
		if (instance == null) {
			instance = new TypefaceCache();
		}
		return instance;
	}
	
	/**
	 * Not synchronized. Two first calls for one file can both create the typeface, and the later
	 * put wins.
	 */
	public Typeface loadTypeface(Context context, String fontFile) {
		Typeface result = (Typeface)cache.get(fontFile);
		if (result == null) {
			result = Typeface.createFromAsset(context.getAssets(), fontFile);
			cache.put(fontFile, result);
		}
		return result;
	}

}
