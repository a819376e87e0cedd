// Stand-in for the GCM client library's GCMBroadcastReceiver: hands each GCM broadcast
// (REGISTRATION, RECEIVE) to the app's GCMBaseIntentService, the class that
// getGCMIntentServiceClassName names, by starting it with the same intent.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context.getPackageName(), getGCMIntentServiceClassName(context));
		context.startService(service);
	}

	protected String getGCMIntentServiceClassName(Context context) {
		return context.getPackageName() + ".GCMIntentService";
	}
}
