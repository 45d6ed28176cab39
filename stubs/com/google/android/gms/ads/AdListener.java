// Stand-in for Google Mobile Ads' AdListener, an ad service that is not rebuilt here: no ad ever
// loads, so onAdClosed is never called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }
}
