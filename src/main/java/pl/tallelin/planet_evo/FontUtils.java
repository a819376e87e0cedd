/*
 * Picks the font asset by the default locale's language, giving Russian its own file and every
 * other language the default font.
 */
package pl.tallelin.planet_evo;

import java.util.Locale;

public class FontUtils {
	
	public static String getFontFileName() {

		String lang = Locale.getDefault().getDisplayLanguage().toLowerCase();

		String fontFileName;
		if (lang.compareTo("русский") == 0) {
			fontFileName = "movavi.ttf"; // Russian language
		} else {
			fontFileName = "soopafre.ttf"; // default language
		}

		return fontFileName;
	}
	
}
