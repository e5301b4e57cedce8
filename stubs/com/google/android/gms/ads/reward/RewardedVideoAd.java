// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 17-19): a rewarded video that loads at once and plays nothing.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        RewardedVideoAdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(l::onRewardedVideoAdLoaded);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Runs the video's callbacks as if it were watched to the end; it must be loaded again before the next show. */
    public void show() {
        if (!loaded) return;
        loaded = false;
        RewardedVideoAdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> {
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem() {});
            l.onRewardedVideoAdClosed();
        });
    }
}
