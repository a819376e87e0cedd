/*
 * Starts a Twitter share: it records the share arguments on the activity, builds a fresh Twitter
 * client with the app's consumer credentials and applies any access token saved in TwitterPrefs.
 * When the client still lacks authorization, it fetches a request token, keeps it on the activity
 * and opens TwitterAuthorizeActivity on the authentication URL. TwitterVerifyTask later completes
 * that login and shares pendingShareArgs. Otherwise the share goes out at once.
 */
package pl.tallelin.planet_evo;

import android.content.Intent;

import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

class TwitterLoginTask implements Runnable {

    final Object shareArgs;
    final BaseActivity activity;

    TwitterLoginTask(BaseActivity activity, Object shareArgs) {
        this.activity = activity;
        this.shareArgs = shareArgs;
    }

    @Override
    public void run() {
        // Set before any network call, so the verify step after authorization can find the share
        // it has to finish.
        activity.pendingShareArgs = shareArgs;
        activity.twitter = new TwitterFactory().getInstance();
        activity.twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");

        try {
            if (TwitterPrefs.getAccessToken(activity) != null) {
                activity.twitter.setOAuthAccessToken(new AccessToken(TwitterPrefs.getAccessToken(activity), TwitterPrefs.getAccessTokenSecret(activity)));
            }

            if (!activity.twitter.getAuthorization().isEnabled()) {
                activity.requestToken = activity.twitter.getOAuthRequestToken();
                String authUrl = activity.requestToken.getAuthenticationURL();

                Intent i = (new Intent()).setClass(activity, TwitterAuthorizeActivity.class)
                        .putExtra("URL", authUrl);

                activity.startActivityForResult(i, 63524);
            } else {
                activity.shareFromArgs(shareArgs);
            }
        } catch (TwitterException e) {
            e.printStackTrace();
            // Any Twitter error, including one from the token request, ends the share through
            // onShareFailed.
            activity.onShareFailed(shareArgs);
        }
    }

}
