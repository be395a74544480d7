// Stand-in for Google Mobile Ads' AdSize (not served here): only the size the app asks for.
package com.google.android.gms.ads;

public final class AdSize {
    /**
     * BANNER carries no size here, unlike the library's 320 by 50 dp banner.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
