/*
 * Starts at most one registration at a time. It stops if an app id is stored or one is already
 * awaiting, and otherwise marks the id as awaiting and launches RegistrationTask.
 */
package pl.evrelia.push.lib;

import android.content.Context;

public class PushRegistrar {
	static Context appContext = null;
	
	public static void register(Context activity, String appId) {
		PushPreferences.initPreferences(activity);
		
		if (null != PushPreferences.getAppId()) {
			return;
		}
		
		if (null != PushPreferences.getAwaitingAppId()) {
			return;
		}
		
		PushPreferences.setAwaitingAppId(appId);
		appContext = activity.getApplicationContext();
		new RegistrationTask().execute(appId);
	}
}
