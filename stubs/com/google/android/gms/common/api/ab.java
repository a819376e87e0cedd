// Stand-in for Google Play services' result callback `ab` (as the project names it): a(aa) gets
// the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ab {
	void a(aa result);
}
