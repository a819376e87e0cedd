/*
 * Tries to buy and consume one gem pack, then reports the outcome to the caller. onCreate reads
 * the pack number, sets a cancelled result as the default and binds to the store's billing
 * service. onServiceConnected then makes the buy request with that number as payload. It consumes
 * the returned purchase token and upgrades the result to OK only if consuming succeeds; the
 * activity finishes in every case. The service stays bound until onDestroy.
 */
package pl.tallelin.billing;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONObject;

/**
 * Buys one gem pack through the store's billing service. The extra "purchasetype" names the pack
 * (and is the caller's request code); RESULT_OK comes back only for a completed purchase.
 */
public class PurchaseGemsActivity extends Activity implements ServiceConnection {

	/**
	 * Both the pack selector for getSku and the payload string sent with the buy request.
	 */
	int purchaseType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		purchaseType = getIntent().getIntExtra("purchasetype", 0);
		// The default result, so a failed, thrown or abandoned purchase still reports a
		// cancellation.
		setResult(RESULT_CANCELED);

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
	}

	String getSku() {
		// Maps each of the three accepted pack numbers to its product id; any other number yields
		// null.
		switch (purchaseType) {
		case 234521625:
			return "gems_10";
		case 23477625:
			return "gems_40";
		case 234221625:
			return "gems_120";
		}
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		IInAppBillingService billing = com.a.a.a.b.a(binder);
		try {
			Bundle answer = billing.getBuyIntent(3, getPackageName(), getSku(), "inapp", String.valueOf(purchaseType));
			// Only a zero response code proceeds to reading the purchase data.
			if (answer.getInt("RESPONSE_CODE") == 0) {
				String token = new JSONObject(answer.getString("INAPP_PURCHASE_DATA")).getString("purchaseToken");
				// RESULT_OK requires both a zero buy response and a zero consume response.
				if (billing.consumePurchase(3, getPackageName(), token) == 0) {
					setResult(RESULT_OK);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not the purchase succeeded, so each bind finishes the activity exactly
		// once.
		finish();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(this);
	}
}
