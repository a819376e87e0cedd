// Stand-in for the Google Mobile Ads SDK's listener class `a_2` (as the project names it): an
// AdListener, so it is set on an InterstitialAd the same way.
package com.google.android.gms.ads;

public abstract class a_2 extends AdListener {
}
