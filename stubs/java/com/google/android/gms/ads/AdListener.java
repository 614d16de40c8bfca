// Stand-in for Google Mobile Ads' AdListener (play-services-ads), which is not served here. The
// stand-in AdView loads no ad, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
