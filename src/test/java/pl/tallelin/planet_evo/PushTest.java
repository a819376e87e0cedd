/*
 * Tests push registration and delivery end to end. Each start of SplashActivity is expected to ask
 * the local PushRegistryServer for a sender id under APP_KEY and then register through
 * GCMRegistrar, whose registration id changes once that is done. Shared state lives in static
 * PushPreferences, in the server and in a system property, so reset clears all three before and
 * after every test. startedService drains Robolectric's queue of started services, so each call
 * sees only the starts made since the one before. The message test runs the GCM receive intent
 * through EvreLiaPushIntentService by hand, then replays the notification's intent three times to
 * cover close, back and accept.
 */
package pl.tallelin.planet_evo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Objects;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import pl.evrelia.push.lib.PushPreferences;
import pl.tallelin.planet_evo.activities.MainActivity;
import pl.tallelin.planet_evo.activities.SplashActivity;
import stubs.server.PushRegistryServer;

/**
 * Push: the start registers with the push registry (local stand-in) and GCM (stand-in); a pushed
 * message becomes a notification that opens the splash with its dialog, link and gems.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Expected as the registry request body, and the key passed to senderIdFor to predict the
	 * registration id prefix.
	 */
	static final String APP_KEY = "YOUR_PUSH_APP_KEY";
	final Application app = RuntimeEnvironment.getApplication();

	/**
	 * PushPreferences keeps the first test application's preferences in a static field, so a
	 * pending app id left by any earlier splash (e.g. StartTest) would skip registration here.
	 */
	@Before
	@After
	public void reset() {
		// Preferences are initialised first so that setAwaitingAppId has a store to write to.
		// Stopping the server and clearing the URL property keeps one test's registry from being
		// reached by the next one.
		PushPreferences.initPreferences(app);
		PushPreferences.setAwaitingAppId(null);
		PushRegistryServer.stop();
		System.clearProperty("push.registry.url");
	}

	/** The last service intent started with this action (GCM broadcasts end as service starts). */
	Intent startedService(String action) {
		// getNextStartedService removes each intent it returns, so the loop empties the queue and
		// keeps only the last match. A later call therefore sees nothing started before this one.
		Intent found = null;
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;) {
			if (Objects.equals(action, i.getAction())) {
				found = i;
			}
		}
		return found;
	}

	/** Opens the splash, as the launcher does, and waits for the registration it starts. */
	String startAndRegister() throws Exception {
		// The old id is read before the splash starts, so a change proves that this start
		// registered.
		String old = GCMRegistrar.getRegistrationId(app);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Registration runs off the main thread, so this polls (at most 200 × 50 ms = 10 s) until
		// the id differs from the old one.
		Screens.await(() -> !Objects.equals(old, GCMRegistrar.getRegistrationId(app)));
		// Runs whatever the finished registration posted to the main looper before the result is
		// checked.
		Screens.idle();
		assertNotEquals(old, GCMRegistrar.getRegistrationId(app));
		return GCMRegistrar.getRegistrationId(app);
	}

	@Test
	public void startRegistersWithTheRegistrysSenderIdOnce() throws Exception {
		// A null action matches only intents without one. The last of these must target the push
		// intent service, which has already been started when the test body begins.
		assertEquals(EvreLiaPushIntentService.class.getName(),
				startedService(null).getComponent().getClassName());
		PushRegistryServer.start(0);
		PushRegistryServer.pointAppHere();
		// The server's request list is counted first, so index asked is the request made by this
		// start.
		int asked = PushRegistryServer.getRequests().size();

		String registrationId = startAndRegister();
		assertEquals(APP_KEY, PushRegistryServer.getRequests().get(asked));
		// The id must carry the sender id that the registry returned for APP_KEY, so GCM was
		// registered with the registry's answer and not with a fixed sender.
		assertTrue(registrationId, registrationId.startsWith("APA91-" + PushRegistryServer.senderIdFor(APP_KEY) + "-"));
		Intent registered = startedService(GCMBaseIntentService.ACTION_REGISTRATION);
		assertEquals(EvreLiaPushIntentService.class.getName(), registered.getComponent().getClassName());
		assertEquals(registrationId, registered.getStringExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID));

		// the next start: the app id is pending, no second request
		Robolectric.buildActivity(SplashActivity.class).setup();
		// No change is expected here, so there is no condition to wait on. The sleep gives a stray
		// background request time to reach the server before the requests are counted.
		Thread.sleep(500);
		Screens.idle();
		// asked + 1 means exactly one registry request over both starts.
		assertEquals(asked + 1, PushRegistryServer.getRequests().size());
		assertEquals(registrationId, GCMRegistrar.getRegistrationId(app));
	}

	@Test
	public void failedRegistryRequestLetsALaterStartRetry() throws Exception {
		int closedPort;
		// The port is bound and then released, so at the time of the start nothing listens on it
		// and the connection is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("push.registry.url", "http://127.0.0.1:" + closedPort + "/push/");
		Robolectric.buildActivity(SplashActivity.class).setup();
		// After the refused request no app id may stay pending. Otherwise the next start would
		// skip registration and the retry below could never happen.
		Screens.await(() -> PushPreferences.getAwaitingAppId() == null);
		assertNull(PushPreferences.getAwaitingAppId());

		PushRegistryServer.start(0);
		PushRegistryServer.pointAppHere();
		int asked = PushRegistryServer.getRequests().size();
		startAndRegister();
		assertEquals(APP_KEY, PushRegistryServer.getRequests().get(asked));
	}

	@Test
	public void pushedMessageShowsOnTheSplashAndPaysItsGems() throws Exception {
		PushRegistryServer.start(0);
		PushRegistryServer.pointAppHere();
		startAndRegister();

		Bundle data = new Bundle();
		data.putString("title", "Gift");
		data.putString("text", "Five gems for you");
		data.putString("url", "http://127.0.0.1/news");
		data.putString("gems", "5");
		// sendMessage only queues a GCM broadcast. Idling turns it into a started service, and the
		// intent service is then built from that intent and run on this thread.
		assertTrue(GCMRegistrar.sendMessage(app, data));
		Screens.idle();
		Robolectric.buildIntentService(EvreLiaPushIntentService.class,
				startedService(GCMBaseIntentService.ACTION_RECEIVE)).create().handleIntent();
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// The notification must show the pushed title and text. Its content intent is the one a
		// tap would launch.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Gift", shadowOf(notification).getContentTitle());
		assertEquals("Five gems for you", shadowOf(notification).getContentText());
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();

		// closed: the gems are stored and the main menu follows
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(open)).setup().get();
		// Opening the splash from the notification cancels it.
		assertEquals(0, shadowOf(manager).getAllNotifications().size());
		// Advances the main looper's clock by 8.5 s so the splash's timed steps run before the
		// dialog is read.
		Screens.idle(8500);
		Dialog dialog = Screens.dialog();
		assertTrue(Screens.print(splash).contains("[text description] Five gems for you"));
		assertEquals("Gift", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.close).performClick();
		Screens.idle(5000);
		Screens.print(Screens.<MainActivity>next(splash));
		SaveData save = new SaveData();
		save.load(app);
		// The pushed "gems" value of "5" is added to the saved balance once the dialog is closed.
		assertEquals(5, save.getBalance().longValue());

		// back on the dialog: as closed
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent(open)).setup().get();
		Screens.idle(8500);
		Screens.dialog().onBackPressed();
		Screens.idle(5000);
		assertTrue(splash.isFinishing());
		assertTrue(Screens.next(splash) instanceof MainActivity);
		save.load(app);
		// 5 + 5 = 10: leaving the dialog with back pays the gems again, just as close did.
		assertEquals(10, save.getBalance().longValue());

		// accepted: the link opens in place of the splash
		splash = Robolectric.buildActivity(SplashActivity.class, new Intent(open)).setup().get();
		Screens.idle(8500);
		// Each opening shows a new dialog, so the accept button is pressed on the current one.
		assertNotEquals(dialog, Screens.dialog());
		Screens.dialog().findViewById(R.id.accept).performClick();
		// Accept starts an ACTION_VIEW intent for the pushed url and finishes the splash, and the
		// main menu does not follow.
		Intent link = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://127.0.0.1/news", link.getDataString());
		assertTrue(splash.isFinishing());
	}
}
