// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 17-19): banner sizes.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
