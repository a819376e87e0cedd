// Stand-in for Google Play's In-app Billing AIDL stub `com.a.a.a.b` (as the project names it): the
// Binder a billing service returns, and a(IBinder) turning the binder it is bound to into an
// IInAppBillingService (null for a null binder or a binder that is not a billing service's).
package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.android.vending.billing.IInAppBillingService;

public abstract class b extends Binder implements IInAppBillingService {

	protected b() {
		attachInterface(this, DESCRIPTOR);
	}

	public static IInAppBillingService a(IBinder binder) {
		if (binder == null) {
			return null;
		}
		IInterface local = binder.queryLocalInterface(DESCRIPTOR);
		return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
	}

	@Override
	public IBinder asBinder() {
		return this;
	}
}
