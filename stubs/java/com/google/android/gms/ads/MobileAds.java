// Stand-in for Google Mobile Ads: SDK initialisation (nothing to set up without a network).
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    /**
     * Does nothing, unlike the real SDK, which starts initialising.
     */
    public static void initialize(Context context) {
    }
}
