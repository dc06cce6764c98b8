// Stand-in for Google Ad Manager: interstitials; every load ends in onAdFailedToLoad (code 3, no fill).
package com.google.android.gms.ads.admanager;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;

public abstract class AdManagerInterstitialAd {
    /**
     * Fetches nothing, unlike Ad Manager: always posts a no-fill failure to the callback.
     */
    public static void load(Context context, String adUnitId, AdManagerAdRequest request, final AdManagerInterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill.", "com.google.android.gms.ads", null, null));
            }
        });
    }

    public abstract void show(Activity activity);

    public abstract void setAppEventListener(AppEventListener listener);
}
