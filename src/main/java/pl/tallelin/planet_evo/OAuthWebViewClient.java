/*
 * Watches pages loading in the authorization WebView. When the page is the callback address, it
 * takes the oauth_verifier value from the query and returns it to TwitterAuthorizeActivity as the
 * result, together with the launching intent's MESSAGE extra.
 */
package pl.tallelin.planet_evo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OAuthWebViewClient extends WebViewClient {
	final TwitterAuthorizeActivity activity;
	OAuthWebViewClient(TwitterAuthorizeActivity activity) {
		this.activity = activity;
	}
	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // the query part may carry OAuth tokens, so only the address is logged
        Log.d("WebView", "WebView is loading: "+url.split("\\?")[0]);
        Log.d("WebView", url.split("\\?").toString());
        try{
            //If got redirect:
            if(url.split("\\?")[0].equalsIgnoreCase("http://callback.example/")) {
                //Split successful result, and extract verifier token:
                String[] pairs = url.split("\\?")[1].split("&");
                Log.d("WebView", pairs.toString());
                for(int i=0; i<pairs.length; i++) {
                    if(pairs[i].split("=")[0].equalsIgnoreCase("oauth_verifier")) {
                        String verifier = pairs[i].split("=")[1];
                        Intent intent = new Intent();
                        intent.putExtra("VERIFIER", verifier);
                        intent.putExtra("MESSAGE", activity.getIntent().getStringExtra("MESSAGE"));
                        // If several oauth_verifier pairs appear, each one overwrites the result,
                        // so the last one wins.
                        activity.setResult(Activity.RESULT_OK,intent);
                    }
                }
                // Runs even when no verifier pair was found, so the activity closes without a
                // result being set here.
                activity.finish();
            }//if non-verifier reason, we'll get an ArrayIndexOutOfBoundsException
        }catch(ArrayIndexOutOfBoundsException e) {
        }
    }
}
