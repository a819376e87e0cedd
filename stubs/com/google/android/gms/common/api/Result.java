// Stand-in for Google Play services' Result: the result a PendingResult delivers.
package com.google.android.gms.common.api;

public interface Result {
}
