/*
 * Text view that loads its typeface when constructed. Every constructor calls applyCustomFont,
 * which reads the customFont attribute, falls back to FontUtils' file name and sets the typeface
 * from TypefaceCache.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn in the font file named by the customFont attribute, or the FontUtils default.
 */
public class BlitzTextView extends TextView {

    public BlitzTextView(Context context) {
        super(context);
        applyCustomFont(context, null);
    }

    public BlitzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public BlitzTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    protected void applyCustomFont(Context context, AttributeSet attrs) {
        // Skipped in the layout editor, where the font is not loaded.
        if (!isInEditMode()) {
            // A null attrs, as from the one-argument constructor, yields no customFont value, so
            // the default file is used.
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TextView);
            // Index 0 because StyleableAttrs.TextView lists customFont as its only entry.
            String customFont = a.getString(0);
            if (customFont == null) {
                customFont = FontUtils.getFontFileName();
            }
            applyTypeface(context, customFont);
            // The TypedArray is recycled only after the font name has been read from it.
            a.recycle();
        }
    }

    protected void applyTypeface(Context context, String fontFile) {
        setTypeface(TypefaceCache.getInstance().loadTypeface(context, fontFile));
    }

}
