// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 17-19): init listener.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
