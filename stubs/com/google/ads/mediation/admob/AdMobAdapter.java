// Stand-in for the AdMob mediation adapter (com.google.android.gms:play-services-ads): names the network of an extras bundle.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
