// Stand-in for Google Play's In-app Billing service (bound with the action
// "com.android.vending.billing.InAppBillingService.BIND"). No payment can be made here, so a buy
// answers RESPONSE_CODE 1 (user cancelled) and nothing is bought. Only a test may call
// setPaid(true): a buy then completes and answers RESPONSE_CODE 0 with INAPP_PURCHASE_DATA (a
// JSON purchase with its purchaseToken) and INAPP_DATA_SIGNATURE; the item stays owned (a second
// buy answers 7) until consumePurchase(token).
package com.android.vending.billing;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class BillingService extends Service {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int RESULT_ITEM_NOT_OWNED = 8;

	private static boolean paid;
	/** Owned purchases: token to purchase JSON. */
	private static final Map<String, JSONObject> owned = new LinkedHashMap<String, JSONObject>();

	private final IBinder binder = new com.a.a.a.b() {
		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle answer = new Bundle();
			synchronized (owned) {
				if (!paid) {
					answer.putInt("RESPONSE_CODE", RESULT_USER_CANCELED);
					return answer;
				}
				for (JSONObject purchase : owned.values()) {
					if (sku.equals(purchase.optString("productId"))
							&& packageName.equals(purchase.optString("packageName"))) {
						answer.putInt("RESPONSE_CODE", RESULT_ITEM_ALREADY_OWNED);
						return answer;
					}
				}
				String token = UUID.randomUUID().toString();
				JSONObject purchase = new JSONObject();
				try {
					purchase.put("orderId", "GPA." + token.substring(0, 8))
							.put("packageName", packageName)
							.put("productId", sku)
							.put("purchaseTime", System.currentTimeMillis())
							.put("purchaseState", 0)
							.put("developerPayload", developerPayload)
							.put("purchaseToken", token);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				owned.put(token, purchase);
				answer.putInt("RESPONSE_CODE", RESULT_OK);
				answer.putString("INAPP_PURCHASE_DATA", purchase.toString());
				answer.putString("INAPP_DATA_SIGNATURE", "");
				return answer;
			}
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (owned) {
				return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
			}
		}
	};

	/** Test switch: true lets a buy complete. The app never sets it; it starts unpaid. */
	public static void setPaid(boolean value) {
		synchronized (owned) {
			paid = value;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
