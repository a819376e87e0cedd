/*
 * A BlitzTextView whose font setup also adds a black text shadow of radius 2, offset one pixel
 * right and down.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

public class ShadowedBlitzTextView extends BlitzTextView {

    public ShadowedBlitzTextView(Context context) {
        super(context);
    }

    public ShadowedBlitzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowedBlitzTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void applyCustomFont(Context context, AttributeSet attrs) {
        // In the layout editor this block is skipped, so neither the custom font nor the shadow
        // appears there.
        if (!isInEditMode()) {
            final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TextView);
            // Index 0 of the styled attributes names the font file. When it is absent, the
            // FontUtils default is used instead.
            String customFont = a.getString(0);
            if (customFont == null) {
                customFont = FontUtils.getFontFileName();
            }
            applyTypeface(context, customFont);
            a.recycle();
            setShadowLayer(2, 1, 1, Color.BLACK);
        }
    }

}
