package pl.tallelin.planet_evo;

/**
 * Attribute sets read by the custom views; TextView's first entry names the font file.
 */
public class StyleableAttrs {
    public static final int[] TextView = { R.attr.customFont };
}
