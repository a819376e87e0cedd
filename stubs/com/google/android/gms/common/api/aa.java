// Stand-in for Google Play services' result type `aa` (as the project names it): the result a
// PendingResult delivers.
package com.google.android.gms.common.api;

public interface aa {
}
