// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads 17-19): the reward of a rewarded video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
