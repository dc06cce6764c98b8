// Stand-in for the Triton Digital ads SDK: an ad request on a network without fill; it ends in onAdLoadingError.
package com.tritondigital.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class AdLoader {
    public static final int ERROR_NO_INVENTORY = 1;

    public interface AdLoaderListener {
        void onAdLoaded(AdLoader adLoader, Bundle ad);

        void onAdLoadingError(AdLoader adLoader, int errorCode);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLoaderListener listener;

    public void setListener(AdLoaderListener listener) {
        this.listener = listener;
    }

    /**
     * The URL is ignored and no request is made, while the real loader fetches the ad from it.
     */
    public void load(String adRequestUrl) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdLoadingError(AdLoader.this, ERROR_NO_INVENTORY);
                }
            }
        });
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
