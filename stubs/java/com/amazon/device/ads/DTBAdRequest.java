// Stand-in for Amazon Publisher Services (APS): a bid request on a network without fill; it ends in onFailure(NO_FILL).
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public class DTBAdRequest {
    private DTBAdSize[] sizes;
    private volatile boolean stopped;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        stopped = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    callback.onFailure(new AdError(AdError.ErrorCode.NO_FILL, "No bid for " + sizes.length + " size(s)"));
                }
            }
        });
    }

    public void stop() {
        stopped = true;
    }
}
