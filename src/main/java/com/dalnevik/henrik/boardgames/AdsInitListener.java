/*
 * One shared listener for MobileAds.initialize that ignores the initialization status it receives.
 */
package com.dalnevik.henrik.boardgames;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdsInitListener
        implements OnInitializationCompleteListener {
    public static final AdsInitListener instance = new AdsInitListener();

    @Override
    public final void onInitializationComplete(InitializationStatus it) {
    }
}
