/*
 * Finishes the Twitter login after the authorize screen returns. The verifier from the result
 * intent and the request token kept by TwitterLoginTask are exchanged for an access token. That
 * token is applied to the client and saved in TwitterPrefs for later runs, and then the pending
 * share is sent.
 */
package pl.tallelin.planet_evo;

import android.content.Intent;

import twitter4j.auth.AccessToken;

class TwitterVerifyTask implements Runnable {
    final BaseActivity activity;
    final Intent intent;

    TwitterVerifyTask(BaseActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        // A null extras bundle throws a NullPointerException, which the catch below also handles.
        try {
            String verifier =
                    intent.getExtras().getString(
                            "VERIFIER");

            AccessToken accessToken = activity.twitter
                    .getOAuthAccessToken(activity.requestToken,
                            verifier);

            activity.twitter.setOAuthAccessToken(accessToken);

            TwitterPrefs.setAccessToken(activity, accessToken.getToken());
            TwitterPrefs.setAccessTokenSecret(activity, accessToken.getTokenSecret());

            activity.shareFromArgs(activity.pendingShareArgs);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure finishes the share flow with the same pending share.
            activity.onShareFailed(activity.pendingShareArgs);
        }
    }
}
