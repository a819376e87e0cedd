package pl.evrelia.push.lib;

import android.content.Context;

public class GCMBroadcastReceiver extends com.google.android.gcm.GCMBroadcastReceiver {
	@Override
	protected String getGCMIntentServiceClassName(Context context) {
		// The service class is resolved inside the host app's package, e.g.
		// "com.example.app.EvreLiaPushIntentService".
		return new StringBuilder(context.getPackageName()).append(".").append("EvreLiaPushIntentService").toString();
	}

}
