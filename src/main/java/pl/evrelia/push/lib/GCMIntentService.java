/*
 * Abstract GCM intent service base holding a static, initially null Context.
 */
package pl.evrelia.push.lib;

import android.content.Context;

import com.google.android.gcm.GCMBaseIntentService;

public abstract class GCMIntentService extends GCMBaseIntentService {
	private static Context appContext = null;
}
