// Stand-in for the GCM client library's GCMBaseIntentService: the IntentService the GCM
// broadcasts reach through GCMBroadcastReceiver. A REGISTRATION intent calls onRegistered with
// its registration id (or onUnregistered / onError); a RECEIVE intent (a pushed message) calls
// onMessage.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (registrationId != null) {
				onRegistered(this, registrationId);
			} else if (unregistered != null) {
				onUnregistered(this, unregistered);
			} else {
				onError(this, error);
			}
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			onMessage(this, intent);
		}
	}
}
