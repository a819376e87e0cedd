/*
 * Static helpers that keep the Twitter access token and secret as strings in the app's default
 * shared preferences.
 */
package pl.tallelin.planet_evo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TwitterPrefs {

    public static void setPref(Context ctx, String name, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = prefs.edit();

        ed.putString(name, value);
        // commit writes synchronously, and its success flag is ignored.
        ed.commit();
    }

    public static String getPref(Context ctx, String name) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(ctx);

        // A missing key gives null, which TwitterLoginTask treats as no saved token.
        return p.getString(name, null);
    }

    public static String getAccessToken(Context ctx) {
        return getPref(ctx, "twitter_access_token");
    }

    public static String getAccessTokenSecret(Context ctx) {
        return getPref(ctx, "twitter_access_token_secret");
    }

    public static void setAccessToken(Context ctx, String token) {
        setPref(ctx, "twitter_access_token", token);
    }

    public static void setAccessTokenSecret(Context ctx, String secret) {
        setPref(ctx, "twitter_access_token_secret", secret);
    }

}
