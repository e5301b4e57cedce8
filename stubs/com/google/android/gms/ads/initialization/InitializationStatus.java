// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 17-19): the status passed to the init listener.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
