/*
 * Fetches a GCM sender id from the registry over HTTP on a background thread, then registers with
 * GCM on the UI thread. doInBackground passes its JSON to onPostExecute. Any failure yields an
 * empty JSONObject, which makes handleResponse clear the awaiting id so a later register call is
 * not blocked. The task uses PushRegistrar.appContext and then sets it to null.
 */
package pl.evrelia.push.lib;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

import com.google.android.gcm.GCMRegistrar;

class RegistrationTask extends AsyncTask<String, Void, JSONObject> {
	@Override
	protected JSONObject doInBackground(String... params) {
		return requestRegistration(params);
	}

	@Override
	protected void onPostExecute(JSONObject response) {
		handleResponse(response);
	}

	protected JSONObject requestRegistration(String... params) {
		try {
			HttpClient client = new DefaultHttpClient();
			// params[0] is the app id and goes into the query string unencoded.
			String url = System.getProperty("push.registry.url", "https://push-registry.example/push/")+String.format("register.php?app_id=%s&platform=gcm", params[0]);
			HttpGet request = new HttpGet(url);

			Log.d("EvreLiaPush", String.format("%s: Sending request: %s", this.toString(), url));

			HttpResponse response = client.execute(request);
			int responseCode = response.getStatusLine().getStatusCode();

			// Any status other than 200 is thrown into the catch below and ends as an empty
			// JSONObject.
			if (HttpStatus.SC_OK != responseCode) {
				throw new Exception(String.format("%s: Unexpected http response code: %d", this.toString(), responseCode));
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), Charset.defaultCharset()));

			// Line breaks are dropped while the body is joined into one string.
			String buffer = "", line;
			while (null != (line = in.readLine())) {
				buffer += line;
			}

			in.close();

			Log.d("EvreLiaPush", String.format("%s: Got resopnse: %d: %s", this.toString(), responseCode, buffer));

			return new JSONObject(buffer);
		} catch (Exception ex) {
			ex.printStackTrace();
			return new JSONObject();
		}
	}

	protected void handleResponse(JSONObject response) {
		try {
			// getString throws if sender_id is absent, as with the empty object from a failed
			// request.
			String senderId = response.getString("sender_id");
			
			GCMRegistrar.register(PushRegistrar.appContext, senderId);
		} catch (Exception ex) {
			ex.printStackTrace();
			PushPreferences.setAwaitingAppId(null);
		}

		// This runs on both paths, so the stored Context is released after a single attempt.
		PushRegistrar.appContext = null;
	}


}
