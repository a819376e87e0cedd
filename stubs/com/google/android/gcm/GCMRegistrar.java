// Stand-in for the GCM client library's GCMRegistrar, with the GCM service itself kept on the
// device: register(context, senderIds) registers the app with its sender ids, makes the
// registration id and sends it back in the REGISTRATION broadcast that reaches the app's
// GCMBaseIntentService (onRegistered). sendMessage(context, data) is the GCM server's push: it
// delivers a message to a registered app as the RECEIVE broadcast (onMessage).
package com.google.android.gcm;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public final class GCMRegistrar {
	private static final Map<String, String> registrations = new HashMap<String, String>();

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = "APA91-" + String.join(",", senderIds) + "-" + UUID.randomUUID();
		synchronized (registrations) {
			registrations.put(context.getPackageName(), registrationId);
		}
		context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_REGISTRATION)
				.setPackage(context.getPackageName())
				.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId));
	}

	/** The registration id the app was given, or null while it is not registered. */
	public static String getRegistrationId(Context context) {
		synchronized (registrations) {
			return registrations.get(context.getPackageName());
		}
	}

	/**
	 * Pushes a message (its data as extras) to the app; returns false, delivering nothing, when the
	 * app has not registered.
	 */
	public static boolean sendMessage(Context context, Bundle data) {
		if (getRegistrationId(context) == null) {
			return false;
		}
		context.sendBroadcast(new Intent(GCMBaseIntentService.ACTION_RECEIVE)
				.setPackage(context.getPackageName())
				.putExtras(data));
		return true;
	}
}
