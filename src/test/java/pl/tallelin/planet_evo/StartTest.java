/*
 * Starts the splash with the push registry served locally, advances the main looper 12 s so the
 * splash finishes, then follows it to the main menu and checks that each expected button is
 * printed as pressable. The after hook clears the pending app id, the server and the URL property
 * so no later test inherits them.
 */
package pl.tallelin.planet_evo;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pl.evrelia.push.lib.PushPreferences;
import pl.tallelin.planet_evo.activities.MainActivity;
import pl.tallelin.planet_evo.activities.SplashActivity;
import stubs.server.PushRegistryServer;

/**
 * The start: the splash fades in and out and leads to the main menu. Also the README's start
 * command, which prints each screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void forgetRegistration() {
		PushPreferences.setAwaitingAppId(null);
		PushRegistryServer.stop();
		System.clearProperty("push.registry.url");
	}

	@Test
	public void splashLeadsToTheMainMenu() throws Exception {
		PushRegistryServer.start(0);
		PushRegistryServer.pointAppHere();

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Screens.print(splash);
		// 12 s of looper time covers the splash's fade in and out.
		Screens.idle(12000);

		MainActivity main = Screens.next(splash);
		String menu = Screens.print(main);
		// Screens.print marks a view as "[button id]" when it is clickable or has a click
		// listener, so each listed id must be one of these.
		for (String button : new String[] { "play_button", "info", "credits", "exit", "send_feedback",
				"tw_share", "reset_game", "music_toggle", "sound_toggle" }) {
			assertTrue(button, menu.contains("[button " + button + "]"));
		}
	}
}
