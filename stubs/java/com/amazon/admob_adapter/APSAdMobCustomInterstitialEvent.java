// Stand-in for the APS AdMob adapter: the custom event that renders an APS interstitial.
package com.amazon.admob_adapter;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class APSAdMobCustomInterstitialEvent {
    private static InterstitialAd adMobInterstitial;

    public static void setAdMobInterstitial(InterstitialAd interstitial) {
        adMobInterstitial = interstitial;
    }
}
