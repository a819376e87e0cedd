/*
 * Shows a full-screen WebView with JavaScript enabled and opens the address passed in the "URL"
 * extra. OAuthWebViewClient handles its page loads.
 */
package pl.tallelin.planet_evo;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class TwitterAuthorizeActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new OAuthWebViewClient(this));
        setContentView(webView);
        Bundle extras = getIntent().getExtras();
        // Without extras, nothing is loaded and the view stays blank.
        if (extras != null) {
            String API_AUTHORIZATION_URL = extras.getString("URL");
            webView.loadUrl(API_AUTHORIZATION_URL);
        }
    }
}
