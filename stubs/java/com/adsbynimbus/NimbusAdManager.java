// Stand-in for the Nimbus SDK (adsbynimbus): an auction without bids; every request ends in onError(NO_BID).
package com.adsbynimbus;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adsbynimbus.openrtb.request.App;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.request.NimbusRequest;
import com.adsbynimbus.request.NimbusResponse;

public class NimbusAdManager {
    public interface Listener {
        void onAdResponse(NimbusResponse response);

        void onError(NimbusError error);

        void onAdRendered(AdController controller);
    }

    private static App app;

    public static void setApp(App app) {
        NimbusAdManager.app = app;
    }

    /**
     * Unlike the SDK, this runs no auction and renders nothing: both show calls post
     * onError(NO_BID).
     */
    public void showAd(NimbusRequest request, ViewGroup container, Listener listener) {
        noBid(request, listener);
    }

    public void showBlockingAd(NimbusRequest request, Activity activity, Listener listener) {
        noBid(request, listener);
    }

    private void noBid(final NimbusRequest request, final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new NimbusError(NimbusError.ErrorType.NO_BID, "No bid for " + request.position, null));
            }
        });
    }
}
