// Stand-in for Google Mobile Ads' AdSize (play-services-ads), which is not served here: the two
// sizes the app names.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * These carry no width or height, unlike the real sizes of 320x50 and 300x250.
     */
    public static final AdSize BANNER = new AdSize();
    public static final AdSize MEDIUM_RECTANGLE = new AdSize();

    private AdSize() {
    }
}
