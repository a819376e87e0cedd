/*
 * Static wrapper over one private SharedPreferences file that stores the registered app id and the
 * app id awaiting registration. initPreferences must run before any getter or setter, because they
 * all use the shared static field.
 */
package pl.evrelia.push.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class PushPreferences {
	private static SharedPreferences preferences = null;
	
	
	public static void initPreferences(Context context) {
		if (null == preferences) {
			preferences = context.getSharedPreferences("evrelia_push_preferences", Context.MODE_PRIVATE);
		}
	}
	
	public static String getAppId() {
		return preferences.getString("APP_ID", null);
	}
	
	public static void setAwaitingAppId(String value) {
		saveString("AWAITING_REGISTRATION_APP_ID", value);
	}
	
	public static String getAwaitingAppId() {
		return preferences.getString("AWAITING_REGISTRATION_APP_ID", null);
	}
	
	/**
	 * commit writes synchronously, and a null value removes the key, which is how a failed
	 * registration clears the awaiting id.
	 */
	private static void saveString(String key, String value) {
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putString(key, value);
	    editor.commit();
	}
}
