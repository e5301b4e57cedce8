/*
 * Wraps one Google Mobile Ads interstitial and one rewarded video so callers can show either
 * without tracking load state. init must run first, because it creates both ads, registers the
 * listeners and starts loading; every other method throws while the ad objects are still unset.
 * Each ad is requested again when it closes, so a fresh one is normally ready for the next show
 * call. A rewarded video's result flows through the listener callbacks: completion sets
 * rewardEarned, and closing passes that flag to the action given to setOnRewardedAction and then
 * clears it.
 */
package com.dalnevik.henrik.boardgames.j;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdManager implements RewardedVideoAdListener {
    /**
     * Picks between the plain interstitial request and the one with extras in
     * loadInterstitialIfNeeded; init overwrites this default.
     */
    private boolean personalizedAds = true;

    private InterstitialAd mInterstitialAd;

    private RewardedVideoAd mRewardedVideoAd;
    private String rewardedId;
    /**
     * True only between onRewardedVideoCompleted and the next onRewardedVideoAdClosed, which
     * reports it to onRewardedAction and then resets it, so each video starts unrewarded.
     */
    private boolean rewardEarned;

    /**
     * Must be set before a rewarded video closes, or onRewardedVideoAdClosed throws.
     */
    private Function1<? super Boolean, Unit> onRewardedAction;

    private void loadNonPersonalizedInterstitial() {
        Bundle extras = new Bundle();

        // Adds key npa with value 1 to the extras passed to the AdMob adapter; this request is
        // used only when personalizedAds is false.
        extras.putString("npa", "1");

        InterstitialAd interstitialAd = this.mInterstitialAd;
        if(interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        }

        interstitialAd.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build());
    }

    private void loadInterstitial() {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if(interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        }

        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void attachInterstitialListener() {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if(interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        }

        // Only onAdClosed acts. Reloading right after a shown interstitial is dismissed keeps one
        // ready for the next showInterstitial. Load failures are ignored, so a failed load is
        // tried again only when loadInterstitialIfNeeded is next called.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                AdManager.this.loadInterstitialIfNeeded();
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdLeftApplication() {
            }

            public void onAdOpened() {
            }

            public void onAdLoaded() {
            }

            public void onAdClicked() {
            }
        });
    }

    /**
     * All three object arguments must be non-null; personalizedAds affects only the interstitial
     * requests.
     */
    public final void init(Context context, String interstitialId, String rewardedId, boolean personalizedAds) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(interstitialId, "interstitialId");
        Intrinsics.checkNotNullParameter(rewardedId, "rewardedId");

        this.personalizedAds = personalizedAds;
        this.rewardedId = rewardedId;

        this.mInterstitialAd = new InterstitialAd(context);
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if(interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        }
        interstitialAd.setAdUnitId(interstitialId);

        RewardedVideoAd rewardedVideoAdInstance = MobileAds.getRewardedVideoAdInstance(context);
        Intrinsics.checkNotNullExpressionValue(rewardedVideoAdInstance, "MobileAds.getRewardedVideoAdInstance(context)");
        this.mRewardedVideoAd = rewardedVideoAdInstance;

        RewardedVideoAd rewardedVideoAd = this.mRewardedVideoAd;
        if(rewardedVideoAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }
        // Registers this object for the rewarded callbacks below, which drive rewardEarned and
        // onRewardedAction.
        rewardedVideoAd.setRewardedVideoAdListener(this);

        this.attachInterstitialListener();

        // Starts both loads at once; show calls made before a load finishes do nothing.
        this.loadInterstitialIfNeeded();
        this.loadRewardedVideoIfNeeded();
    }

    /**
     * @param action An action to execute when a rewarded video ad is closed. The callback
     * receives a boolean parameter indicating whether the user has or has not earned the
     * reward by watching the video.
     */
    public final void setOnRewardedAction(Function1<? super Boolean, Unit> action) {
        Intrinsics.checkNotNullParameter(action, "action");

        onRewardedAction = action;
    }

    public final boolean isRewardedVideoLoaded() {
        RewardedVideoAd rewardedVideoAd = this.mRewardedVideoAd;
        if(rewardedVideoAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        return rewardedVideoAd.isLoaded();
    }

    public final void loadInterstitialIfNeeded() {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if(interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        }

        // Skips the request when an ad is already loaded, so repeated calls do not replace a ready
        // ad.
        if(!interstitialAd.isLoaded()) {
            if(this.personalizedAds) {
                this.loadInterstitial();
            } else {
                this.loadNonPersonalizedInterstitial();
            }
        }
    }

    public final void loadRewardedVideoIfNeeded() {
        RewardedVideoAd rewardedVideoAd = this.mRewardedVideoAd;
        if(rewardedVideoAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        if(!rewardedVideoAd.isLoaded()) {
            RewardedVideoAd rewardedVideoAd2 = this.mRewardedVideoAd;
            if(rewardedVideoAd2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
            }

            String rewardedId = this.rewardedId;
            if(rewardedId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rewardedId");
            }

            // Uses the unit id saved in init, and adds no extras, whatever personalizedAds is.
            rewardedVideoAd2.loadAd(rewardedId, new AdRequest.Builder().build());
        }
    }

    public final void showInterstitial() {
        InterstitialAd interstitialAd = this.mInterstitialAd;
        if(interstitialAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
        }

        // Quietly does nothing when no interstitial is loaded yet.
        if(interstitialAd.isLoaded()) {
            InterstitialAd interstitialAd2 = this.mInterstitialAd;
            if(interstitialAd2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mInterstitialAd");
            }
            interstitialAd2.show();
        }
    }

    public final void showRewardedVideo() {
        RewardedVideoAd rewardedVideoAd = this.mRewardedVideoAd;
        if(rewardedVideoAd == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
        }

        // An unloaded video is skipped without notice, and the action is not called;
        // isRewardedVideoLoaded lets callers check first.
        if(rewardedVideoAd.isLoaded()) {
            RewardedVideoAd rewardedVideoAd2 = this.mRewardedVideoAd;
            if(rewardedVideoAd2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mRewardedVideoAd");
            }
            rewardedVideoAd2.show();
        }
    }

    public void onRewardedVideoAdLeftApplication() {
    }

    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    public void onRewardedVideoCompleted() {
        // Completion, not onRewarded, is what marks the reward as earned.
        rewardEarned = true;
    }

    public void onRewardedVideoAdClosed() {
        Function1<? super Boolean, Unit> onRewardedAction = this.onRewardedAction;
        if(onRewardedAction == null) {
            Intrinsics.throwUninitializedPropertyAccessException("onRewardedAction");
        }
        // Example: a video watched to the end calls the action with true; one closed early calls
        // it with false, because rewardEarned is still false.
        onRewardedAction.invoke(rewardEarned);

        // Cleared after reporting so the next video starts unrewarded, then a new video is
        // requested.
        rewardEarned = false;
        loadRewardedVideoIfNeeded();
    }

    public void onRewardedVideoAdLoaded() {
    }

    public void onRewardedVideoStarted() {
    }

    public void onRewardedVideoAdOpened() {
    }

    public void onRewarded(RewardItem rewardItem) {
    }
}
