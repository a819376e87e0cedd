/*
 * Handles push messages from the push library. Registration, unregistration and errors are only
 * logged. Each message becomes a notification on the "push" channel whose tap opens SplashActivity
 * with the message's title, text, url and gem count as extras.
 */
package pl.tallelin.planet_evo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import pl.evrelia.push.lib.GCMIntentService;
import pl.tallelin.planet_evo.activities.SplashActivity;

/**
 * Receives the pushed messages and shows each as a notification that opens the splash screen.
 */
public class EvreLiaPushIntentService extends GCMIntentService {

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.d("EvreLiaPush", "registered: " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d("EvreLiaPush", "unregistered: " + registrationId);
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.d("EvreLiaPush", "error: " + errorId);
	}

	@Override
	protected void onMessage(Context context, Intent message) {
		String title = message.getStringExtra("title");
		String text = message.getStringExtra("text");
		String gems = message.getStringExtra("gems");

		Intent open = new Intent(context, SplashActivity.class);
		open.putExtra("notification_title_key", title);
		open.putExtra("notification_text_key", text);
		open.putExtra("notification_url_key", message.getStringExtra("url"));
		// A missing gems extra becomes 0; any text that is not an integer throws from parseInt.
		open.putExtra("notification_gems_key", gems == null ? 0 : Integer.parseInt(gems));
		// NEW_TASK is required to start an activity from a service context; CLEAR_TOP removes
		// screens above an existing splash instance.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Creating a channel that already exists leaves it in place, so calling this per message
		// is harmless.
		manager.createNotificationChannel(new NotificationChannel("push", "Planet Evo", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, "push")
				.setSmallIcon(R.drawable.gem)
				.setContentTitle(title)
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		// The fixed id 1 means each new message replaces the previous notification.
		manager.notify(1, notification);
	}
}
