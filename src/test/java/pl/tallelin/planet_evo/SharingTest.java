/*
 * Tests Twitter sharing from the main menu and from the level list, and score submission to Play
 * Games from the level list, each paying one gem per reward slot at most once. Twitter runs
 * against the local TwitterApiServer, started in setUp; sign-in goes through
 * TwitterAuthorizeActivity, which authorize drives by reading the server's redirect itself.
 * levelList writes scores.dat directly so that level 1 shows as finished, and row lays out the
 * ListView to obtain a real row. gems and slotUsed read the saved balance and game state afresh
 * after every action. Dialogs show up asynchronously, so closeDialog waits for the expected text
 * before pressing close.
 */
package pl.tallelin.planet_evo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.LeaderboardActivity;
import com.google.android.gms.games.Games;

import pl.tallelin.planet_evo.activities.LevelUpActivity;
import pl.tallelin.planet_evo.activities.MainActivity;
import stubs.server.TwitterApiServer;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

/**
 * Twitter share (main menu and level list) against the local Twitter stand-in, and the score
 * submit of the level list against the Play Games stand-in, with the share rewards they pay.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

	@Before
	public void setUp() throws Exception {
		// twitter4j reads its URLs once, when its first configuration is built.
		TwitterApiServer.start(0);
		// Sends twitter4j's requests to the local server that was just started.
		TwitterApiServer.pointTwitter4jHere();
	}

	@After
	public void tearDown() {
		// Sign-in availability is static, so the flag that failedSignInShowsItsMessage turns off
		// is restored here for the tests that run after it.
		GoogleApiClient.setSignInAvailable(true);
	}

	/**
	 * Loads a fresh SaveData on every call, so it returns the balance written most recently by the
	 * app.
	 */
	static double gems() {
		SaveData data = new SaveData();
		data.load(RuntimeEnvironment.getApplication());
		return data.getBalance().getValue();
	}

	/**
	 * A used slot means the reward for that share has been paid and will not be paid again.
	 */
	static boolean slotUsed(int slot) {
		GameState state = new GameState();
		state.load(RuntimeEnvironment.getApplication());
		return !state.isSlotFree(slot);
	}

	static int icon(View view) {
		// The resource id the drawable came from tells the "plus" icon, shown while the reward is
		// unpaid, apart from the plain one.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	static String dialogText() {
		Dialog dialog = Screens.dialog();
		// Gives an empty string when no dialog exists or it is hidden, so await can poll it safely
		// before any dialog appears.
		return dialog != null && dialog.isShowing() ? Screens.describe(dialog.getWindow().getDecorView()) : "";
	}

	/** Waits for the share's or submit's dialog and presses its button. */
	static void closeDialog(String expected) throws Exception {
		// The dialog is shown once the network work finishes, so this waits (at most 10 s) for the
		// text and then asserts it, using the text as the failure message.
		Screens.await(() -> dialogText().contains(expected));
		String text = dialogText();
		System.out.print("  -- dialog\n" + text);
		assertTrue(text, text.contains(expected));
		Screens.dialog().findViewById(R.id.close).performClick();
		Screens.idle();
	}

	/** Plays the browser: opens the sign-in page and lets the WebView see the redirect. */
	static void authorize(Activity from) throws Exception {
		// The sign-in screen is started for a result once the request token arrives from the
		// server, which happens off the main thread.
		Screens.await(() -> shadowOf(from).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		// The request code must match the one the sharing activity checks when the result returns.
		assertEquals(63524, started.requestCode);
		TwitterAuthorizeActivity browser = Robolectric.buildActivity(TwitterAuthorizeActivity.class,
				started.intent).setup().get();
		// Redirects are not followed, so the Location header keeps the callback URL that a browser
		// would load next.
		HttpURLConnection page = (HttpURLConnection) new URL(started.intent.getStringExtra("URL")).openConnection();
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		WebView web = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		// The WebView never loads the page itself. Reporting the callback as a started page lets
		// TwitterAuthorizeActivity read it and finish with its result.
		shadowOf(web).getWebViewClient().onPageStarted(web, callback, null);
		assertTrue(browser.isFinishing());
		// The authorize activity's result code and intent are passed back to the opener as the
		// system would, and this resumes the share.
		shadowOf(from).receiveResult(started.intent, shadowOf(browser).getResultCode(),
				shadowOf(browser).getResultIntent());
	}

	@Test
	public void shareFromTheMainMenuPaysSlotBOnce() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The server keeps posts across tests, so counts are taken relative to this baseline.
		int posts = TwitterApiServer.getPosts().size();
		View share = main.findViewById(R.id.tw_share);
		assertEquals(R.drawable.twitter_share_plus, icon(share));

		share.performClick();
		authorize(main);
		closeDialog("Your tweet has been posted");
		assertEquals(posts + 1, TwitterApiServer.getPosts().size());
		TwitterApiServer.Post post = last(TwitterApiServer.getPosts());
		assertEquals(main.getString(R.string.share_twitter_msg), post.text);
		// The tweet must carry an attached image of more than 100 bytes.
		assertTrue(post.media.length > 100);

		// The reward dialog follows the posted dialog, so it is closed as a second step.
		closeDialog("You earned 1 gem!");
		Screens.print(main);
		assertEquals(1.0, gems(), 0);
		// A main-menu share pays into slot B, and once that slot is used the icon loses its plus.
		assertTrue(slotUsed(GameState.getSlotB()));
		assertEquals(R.drawable.twitter_share, icon(share));

		// A second share posts with the stored token, but pays nothing more.
		share.performClick();
		closeDialog("Your tweet has been posted");
		// With a token now stored, the second share posts without starting sign-in.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(posts + 2, TwitterApiServer.getPosts().size());
		assertEquals(1.0, gems(), 0);
	}

	/** Level 1 finished in 5 minutes, level 2 open: the level list shows level 1's share icons. */
	static LevelUpActivity levelList() throws Exception {
		// scores.dat holds 10 records, each a long best time in ms followed by a boolean. Record 0
		// gets 300000 ms (5 minutes), and the boolean is true from index 2 up, which leaves levels
		// 1 and 2 open.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(
				new File(RuntimeEnvironment.getApplication().getFilesDir(), "scores.dat")));
		for (int i = 0; i < 10; i++) {
			out.writeLong(i == 0 ? 300000 : 0);
			out.writeBoolean(i > 1);
		}
		out.close();
		LevelUpActivity levels = Robolectric.buildActivity(LevelUpActivity.class).setup().get();
		Screens.idle();
		return levels;
	}

	static View row(LevelUpActivity levels, int id) {
		ListView list = levels.findViewById(R.id.highscore_list);
		// A ListView creates its child rows only when laid out. Measuring and laying out at 1200 ×
		// 1600 makes getChildAt(0) the row of level 1.
		list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1200, 1600);
		return list.getChildAt(0).findViewById(id);
	}

	/** The player signed in on an earlier share: a token of the stand-in account is stored. */
	static void storeToken() throws Exception {
		// Runs the OAuth exchange against the server directly: request token, the verifier taken
		// from the authentication page's redirect, then the access token.
		Twitter twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
		RequestToken request = twitter.getOAuthRequestToken();
		HttpURLConnection page = (HttpURLConnection) new URL(request.getAuthenticationURL()).openConnection();
		page.setInstanceFollowRedirects(false);
		String verifier = Uri.parse(page.getHeaderField("Location")).getQueryParameter("oauth_verifier");
		AccessToken token = twitter.getOAuthAccessToken(request, verifier);
		// With token and secret stored in TwitterPrefs, the share posts at once and authorize is
		// not needed.
		TwitterPrefs.setAccessToken(RuntimeEnvironment.getApplication(), token.getToken());
		TwitterPrefs.setAccessTokenSecret(RuntimeEnvironment.getApplication(), token.getTokenSecret());
	}

	@Test
	public void shareFromTheLevelListWithAStoredToken() throws Exception {
		storeToken();
		LevelUpActivity levels = levelList();
		View twitter = row(levels, R.id.twitter);
		assertEquals(R.drawable.twitter_share_plus, icon(twitter));

		twitter.performClick();
		closeDialog("Your tweet has been posted");
		assertNull(shadowOf(levels).getNextStartedActivityForResult());
		TwitterApiServer.Post post = last(TwitterApiServer.getPosts());
		// Level 1's time of 300000 ms is written as 00:05:00 in the tweet.
		assertTrue(post.text, post.text.contains("level 1 ") && post.text.contains("00:05:00"));
		assertTrue(post.media.length > 100);
		closeDialog("You earned 1 gem!");
		Screens.print(levels);
		assertEquals(1.0, gems(), 0);
		// A level-list Twitter share pays the slot for level index 0 with false; the Facebook
		// button below is left untouched.
		assertTrue(slotUsed(GameState.slotFor(0, false)));
		assertEquals(R.drawable.twitter_share, icon(row(levels, R.id.twitter)));
		assertEquals(R.drawable.facebook_share_plus, icon(row(levels, R.id.facebook)));
	}

	@Test
	public void refusedTokenAndCancelledSignInShowTheSharingProblem() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View share = main.findViewById(R.id.tw_share);
		int posts = TwitterApiServer.getPosts().size();

		// The stored token was revoked: the stand-in refuses the post.
		TwitterPrefs.setAccessToken(main, "4242-revoked");
		TwitterPrefs.setAccessTokenSecret(main, "revoked");
		share.performClick();
		closeDialog("Something went wrong while sharing");

		// No token: the player backs out of the sign-in page.
		TwitterPrefs.setAccessToken(main, null);
		share.performClick();
		Screens.await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		closeDialog("Something went wrong while sharing");

		// Neither failure may post, pay or clear the plus icon.
		assertEquals(posts, TwitterApiServer.getPosts().size());
		assertEquals(0.0, gems(), 0);
		assertEquals(R.drawable.twitter_share_plus, icon(share));
	}

	@Test
	public void scoreSubmitOpensTheLeaderboardAndPaysOnce() throws Exception {
		LevelUpActivity levels = levelList();
		// On the level list the facebook button submits the score to Play Games.
		row(levels, R.id.facebook).performClick();
		Screens.idle();
		ShadowActivity.IntentForResult started = shadowOf(levels).getNextStartedActivityForResult();
		// The request code for the leaderboard screen started for a result.
		assertEquals(22334, started.requestCode);
		LeaderboardActivity board = Robolectric.buildActivity(LeaderboardActivity.class, started.intent).setup().get();
		String screen = Screens.print(board);
		assertTrue(screen, screen.contains("Leaderboard YOUR_PLAYER_LEADERBOARD_ID_1"));
		// The submitted score is level 1's best time of 300000 ms, sent to the leaderboard with
		// suffix 1.
		assertEquals(Long.valueOf(300000), last(Games.Leaderboards.getScores("YOUR_PLAYER_LEADERBOARD_ID_1")));

		// A cancelled return from the leaderboard still pays the reward.
		shadowOf(levels).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		closeDialog("You earned 1 gem!");
		// The score reward uses the slot for level index 0 with true, apart from the Twitter slot.
		assertTrue(slotUsed(GameState.slotFor(0, true)));
		assertEquals(R.drawable.facebook_share, icon(row(levels, R.id.facebook)));

		// A second submit opens the leaderboard again but pays nothing more.
		row(levels, R.id.facebook).performClick();
		Screens.idle();
		started = shadowOf(levels).getNextStartedActivityForResult();
		shadowOf(levels).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		Screens.idle();
		// Still 1.0: the slot is used, so the second submit pays nothing.
		assertEquals(1.0, gems(), 0);

		// after a restart from level 1 no mode is chosen ("null"): the game plays carrot mode, and so does the score
		BaseActivity.putPreference(levels, "IQ_SELECTED", "null");
		row(levels, R.id.facebook).performClick();
		Screens.idle();
		assertEquals(Long.valueOf(300000), last(Games.Leaderboards.getScores("YOUR_CARROT_LEADERBOARD_ID_1")));
	}

	@Test
	public void failedSignInShowsItsMessage() throws Exception {
		GoogleApiClient.setSignInAvailable(false);
		LevelUpActivity levels = levelList();
		row(levels, R.id.facebook).performClick();
		Screens.idle();
		closeDialog("Could not sign in to Google Play Games.");
		assertNull(shadowOf(levels).getNextStartedActivityForResult());
		assertEquals(0.0, gems(), 0);
	}

	/**
	 * Fails with an index error on an empty list.
	 */
	static <T> T last(List<T> list) {
		return list.get(list.size() - 1);
	}
}
