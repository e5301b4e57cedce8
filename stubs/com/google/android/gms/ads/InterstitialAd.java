// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 17-19): an interstitial that loads at once and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        AdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(l::onAdLoaded);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opens and at once closes the ad; it must be loaded again before the next show. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        AdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
            l.onAdOpened();
            l.onAdClosed();
        });
    }
}
