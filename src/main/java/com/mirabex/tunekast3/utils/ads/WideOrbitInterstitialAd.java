/*
 * Fetches a video preroll description over HTTP, decides whether it can be played, and plays it in
 * a separate activity while reporting each stage to an AdListener. Callers construct the object,
 * call initialize to inject the HTTP helper and build the main-thread handler wrapper, set a
 * listener, then call getPrerollData. WideOrbitPrerollCallback stores the result in preroll and
 * sets adLoaded; show later reads preroll, launches the video activity and waits for a stop
 * broadcast before firing tracking requests. The listener and preroll fields are shared by the
 * callback and show, so both must be set before either runs.
 */
package com.mirabex.tunekast3.utils.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.mirabex.tunekast3.activities.VideoPrerollActivity;
import com.mirabex.tunekast3.models.WideOrbitPreroll;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.inject.Inject;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

import roboguice.RoboGuice;

class WideOrbitInterstitialAd {

    private Context context;
    /**
     * Null until initialize runs RoboGuice injection, so getPrerollData and show depend on
     * initialize having been called first.
     */
    @Inject
    private MirabexHttpUtils mirabexHttpUtils;
    private HandlerWrapper handlerWrapper;
    private AdListener listener;
    private final String BASE_URL = "https://console.amperwave.net/gateway/getmediavast.php";
    public static final String WIDE_ORBIT_AD_BROADCAST = "com.mirabex.tunekast3.utils.ads.WIDE_ORBIT_AD_RESULT";
    /**
     * Stays null until the request callback delivers data; show dereferences it without a check.
     */
    private WideOrbitPreroll preroll = null;
    private boolean adLoaded = false;
    /**
     * Passed to each preroll request at call time, so the setter only affects requests started
     * after it; 60000 ms is one minute.
     */
    private int adRequestTimeoutMillis = 60000;
    private AdLoggerHelper logger;
    private ClosableEntity entity;

    public WideOrbitInterstitialAd(Context context) {
        this.context = context;
        logger = new AdLoggerHelper(getClass());
    }

    /**
     * Replaces the context given to the constructor, which is then used for receiver registration
     * and activity launch in show.
     */
    public void initialize(Context context, ClosableEntity entity){
        this.context = context;
        this.entity = entity;
        RoboGuice.injectMembers(context, this);
        // Posts callbacks on the main looper and is tied to the given entity; it is reused for the
        // tracking requests in show.
        handlerWrapper = new HandlerWrapper(context.getApplicationContext(), new Handler(Looper.getMainLooper()), this.entity);
    }

    /**
     * Sends the request with host and site; the result arrives asynchronously through a new
     * WideOrbitPrerollCallback.
     */
    public void getPrerollData(Context context, String host, String site) {
        mirabexHttpUtils.getWideOrbitPreroll(BASE_URL, host, site, handlerWrapper, new WideOrbitPrerollCallback(), adRequestTimeoutMillis);
    }

    public void show() {
        Intent intent = new Intent(context, VideoPrerollActivity.class);
        intent.putExtra("uri", preroll.getVideoUrl());
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregisters before anything else so the receiver handles exactly one stop
                // broadcast per show call.
                WideOrbitInterstitialAd.this.context.unregisterReceiver(this);
                if(intent.getBooleanExtra("success", false)) {
                    // Runs the tracking requests off the main thread, one per URL; responses are
                    // only logged. When the preroll has no tracking URLs an empty array is passed,
                    // so no requests are made.
                    new AsyncTask<String, Integer, String>() {
                        @Override
                        protected String doInBackground(String... urls) {
                            for(String url : urls) {
                                mirabexHttpUtils.getJSONData(url, handlerWrapper, new DataCallback<JSONObject>() {
                                    @Override
                                    public void onReady(JSONObject data) {
                                        if(data != null) {
                                            logger.i("Got tracking response for " + url);
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        logger.e("Tracking response for " + url + " failed");
                                    }

                                    @Override
                                    public void onTimeout(SocketTimeoutException exception) {
                                        logger.e("Tracking response for " + url + " timed out");
                                    }
                                });
                            }
                            return "";
                        }
                    }.execute(preroll.getTracingUrl() != null ? preroll.getTracingUrl() : new String[0]);
                    // Fires right after the tracking task starts, without waiting for its requests
                    // to finish.
                    listener.onAdClosed();
                    logger.i("Preroll successfully displayed");
                } else {
                    logger.e("Failed to display preroll");
                    listener.onAdFailedToLoad(new LoadAdError(307,"LISTENER_ON_FAIL_TO_RECEIVE","", null, null));
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        // This action must match both the broadcast sent by the video activity and the synthetic
        // failure broadcast below.
        filter.addAction("com.mirabex.WNTQFM.VideoActivity.StopAction");
        MirabexAppUtils.registerReceiver(context, receiver, filter);
        try {
            MirabexAppUtils.openActivity(context, VideoPrerollActivity.class, intent);
        } catch (Exception e) {
            // If the activity cannot be opened, a success=false broadcast is sent to the same
            // receiver, so the listener still gets onAdFailedToLoad and the receiver is
            // unregistered.
            Intent failureIntent = new Intent();
            failureIntent.setAction("com.mirabex.WNTQFM.VideoActivity.StopAction");
            failureIntent.putExtra("success", false);
            context.sendBroadcast(failureIntent);
        }
        // Called on both paths, including after the failure broadcast has been sent.
        listener.onAdOpened();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public int getAdRequestTimeoutMillis() {
        return adRequestTimeoutMillis;
    }

    public void setAdRequestTimeoutMillis(int adRequestTimeoutMillis) {
        this.adRequestTimeoutMillis = adRequestTimeoutMillis;
    }

    public void setListener(AdListener listener) {
        this.listener = listener;
    }

    class WideOrbitPrerollCallback implements DataCallback<WideOrbitPreroll> {

        @Override
        public void onReady(WideOrbitPreroll data) {
            preroll = data;
            boolean shouldDisplayPreroll = false;
            // Taken together, the branches set shouldDisplayPreroll only when the video URL is
            // non-null and non-empty; the tracking-URL checks only log. Example: a video URL with
            // null tracing URLs logs an error but still reports loaded.
            if(preroll != null) {
                if(preroll.getVideoUrl() == null || preroll.getTracingUrl() == null) {
                    if(preroll.getVideoUrl() == null)
                        logger.e("There's no video URL, the preroll will not be displayed.");
                    else if(!preroll.getVideoUrl().isEmpty())
                        shouldDisplayPreroll = true;
                    if(preroll.getTracingUrl() == null)
                        logger.e("There's no tracking URLs, the preroll will not be displayed.");
                } else if(preroll.getVideoUrl().isEmpty() || preroll.getTracingUrl().length <1 ) {
                    if(preroll.getVideoUrl().isEmpty())
                        logger.e("There's no video URL, the preroll will not be displayed.");
                    else
                        shouldDisplayPreroll = true;
                    if(preroll.getTracingUrl().length < 1)
                        logger.e("There's no tracking URLs, the preroll will not be displayed.");
                } else {
                    for(String url : preroll.getTracingUrl()) {
                        url.isEmpty();
                    }
                    shouldDisplayPreroll = true;
                }
            } else {
                logger.e("Unable to get response, the preroll will not be displayed.");
            }

            if(shouldDisplayPreroll) {
                // The only place adLoaded becomes true; nothing shown resets it.
                adLoaded = true;
                listener.onAdLoaded();
            } else {
                listener.onAdFailedToLoad(new LoadAdError(307,"LISTENER_ON_FAIL_TO_RECEIVE","", null, null));
            }
        }

        @Override
        public void onError(Exception exception) {
            // Request errors and timeouts report the same LoadAdError as a rejected response, so
            // the listener cannot tell them apart by that error.
            listener.onAdFailedToLoad(new LoadAdError(307,"LISTENER_ON_FAIL_TO_RECEIVE","", null, null));
            logger.e("Failed to get response, the preroll will not be displayed.");
        }

        @Override
        public void onTimeout(SocketTimeoutException exception) {
            listener.onAdFailedToLoad(new LoadAdError(307,"LISTENER_ON_FAIL_TO_RECEIVE","", null, null));
            logger.e("The request is timed out, the preroll will not be displayed.");
        }
    }
}
