/*
 * Shows a full-screen banner ad from the Google Mobile Ads SDK as an interstitial. onCreate picks
 * the provider named google from the interstitial ad type and builds an ad place, wrapper and
 * request from that provider's params, then starts a loading indicator and a timeout. The ad
 * listener, the close button and the back key report the outcome as a broadcast whose extra holds
 * one of the method-type constants. A successful load cancels the timer and stops the indicator,
 * while a timeout or failure finishes the activity. The timeout's start time is kept in
 * preferences, so a reopened activity waits only for the time left.
 */
package com.mirabex.tunekast3.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.Pair;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.DoubleClickBannerRequest;
import com.mirabex.tunekast3.utils.ads.DoubleClickUtils;
import com.axhive.logging.LogFactory;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.InjectView;

public class DoubleClickAdInterstitialActivity extends BaseAdActivity implements View.OnClickListener {

    @Inject
    protected AdBannerRequestController adBannerRequestController;

    /**
     * Gates the indicator loop: the runnable reposts itself only while this is true, so clearing
     * it in hideIndicator or onDestroy stops the animation.
     */
    private boolean needContinueIndicatorAnimation = false;

    private RelativeLayout layout;
    private RelativeLayout view;
    private Button closeButton;
    public DoubleClickBannerRequest request;
    AdManager.AdBannerPlace adPlace = null;

    /**
     * Created once by startTimer and cancelled when the ad loads, so the timeout cannot finish an
     * activity that is already showing its ad.
     */
    private Timer adRequestTimer = null;
    private final Handler activityIndicatorHandler = new Handler();

    /**
     * Receivers filter on this action and read METHOD_TYPE to learn whether the ad was received,
     * failed or closed.
     */
    public static final String BROADCAST_ACTION = "doubleClickBroadcastAction";
    public static final String METHOD_TYPE = "doubleClickBroadcastMethodType";
    public static final String ON_CLOSE_AD = "doubleClickOnCloseAd";
    public static final String ON_RECEIVE_AD = "doubleClickOnReceiveAd";
    public static final String ON_FAIL_TO_RECEIVE_AD = "doubleClickOnFailToReceiveAd";

    @InjectView(R.id.indicator_image_view)
    private ImageView indicatorImageView;
    private LayerDrawable indicatorAnimation;
    /**
     * Index of the next indicator layer to fade in; when it equals the layer count, all layers are
     * reversed and it goes back to zero.
     */
    private int transitionDrawableCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so it comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        LogFactory.get().i("testInterstitialCrash", "onCreate DCAdInterstitialActivity");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_double_click_ad_interstitial);

        layout = (RelativeLayout) findViewById(R.id.double_click_interstitial_layout);
        view = (RelativeLayout) findViewById(R.id.double_click_interstitial_view);
        closeButton = (Button) findViewById(R.id.double_click_interstitial_close);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setBackgroundColor(Color.TRANSPARENT);

        closeButton.setOnClickListener(this);
        closeButton.bringToFront();
        // The place is created first because the wrapper, the request and getAdView all read from
        // it.
        adPlace = adBannerRequestController.createPlace("block", "interstitial", DoubleClickAdInterstitialActivity.this, view);
        AdMaster.AdType adType = adManager.getAdMaster().byName("interstitial");
        if (adType == null) {
            return;
        }

        ArrayList<AdMaster.AdProvider> providers = adType.getProviders();
        if (providers == null) {
            return;
        }
        // In nimbus test mode every inspected provider is renamed before the google check
        AdMaster.AdProvider provider = null;
        // Only the first provider named google is taken; if none matches, provider stays null and
        // indexOf gives -1.
        for (AdMaster.AdProvider candidate : providers) {
            if (config.isEnabled("nimbusTestModeEnabled")) {
                candidate.setName("nimbus");
            }
            if (candidate.nameIs("google")) {
                provider = candidate;
                break;
            }
        }
        int providerIndex = providers.indexOf(provider);

        adPlace.setProviderIndex(providerIndex);
        adPlace.setCurrentProvider(provider);

        ArrayList<String> interstitialSizes = DoubleClickUtils.getInterstitialSizes(provider.getParams());

        ArrayList<Pair<Integer, Integer>> adSizes = new ArrayList<>();

        // Each size string is split on x, so 320x480 becomes the pair 320, 480; entries that do
        // not split into exactly two parts are skipped.
        if (interstitialSizes != null && interstitialSizes.size() > 0) {
            for (String adSize : interstitialSizes) {
                String[] sizeStr = adSize.split("x");
                if (sizeStr.length == 2) {
                    adSizes.add(new Pair<>(Integer.valueOf(sizeStr[0]), Integer.valueOf(sizeStr[1])));
                }
            }
        }


        AdBannerRequestController.AdBannerWrapper adBannerWrapper = adBannerRequestController.
                createDoubleClickBannerForInterstitial(adPlace.getParentView(), adPlace.getActivity(), adSizes.toArray(new Pair[adSizes.size()]), null);
        adPlace.setWrapper(adBannerWrapper);
        adBannerWrapper.setPlace(adPlace);

        // The interstitial id is passed separately and also removed from the params given to the
        // request, so it is not sent twice.
        String interstitialId = provider.getParams().optString("interstitial_id");
        HashMap<String, Object> targetParams = MirabexAppUtils.createMapFromAdParameters(provider.getParams().optString("target_params"));
        DoubleClickBannerRequest dcRequest = new DoubleClickBannerRequest(adPlace.getKey(), targetParams, DoubleClickUtils.filterOutParams(provider.getParams(), "interstitial_id"),
                interstitialId, this, createDoubleClickInterstitialListener("DoubleClickInterstitial"), (AdManagerAdView)adPlace.getWrapper().getAdView());
        adBannerRequestController.createDoubleClickRequest(dcRequest);

        // Indicator and timer start only after the request has been created, and only when a
        // google provider list exists, because the earlier returns skip them.
        showIndicator(indicatorImageView);
        startTimer();
    }

    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        if (adPlace != null) {
            return adPlace.getWrapper();
        }
        return null;
    }

    public AdListener createDoubleClickInterstitialListener(final String tag) {
        logger.i("createAdViewListener For:" + tag);
        return new AdListener() {
            @Override
            public void onAdLoaded() {
                // Loading ends the wait, so the indicator loop stops and the pending timeout is
                // cancelled.
                hideIndicator(indicatorImageView);
                adRequestTimer.cancel();
                logger.i("createAdViewListener->onAdLoaded: Ad has recieved For: " + tag);

                // A white background and the visible close button replace the transparent loading
                // state once there is an ad to show.
                setTheme(R.style.Theme_AppCompat_Light_NoActionBar_FullScreen);
                layout.setBackground(new ColorDrawable(getResources().getColor(R.color.color_white)));
                closeButton.setVisibility(View.VISIBLE);

                sendMessage(ON_RECEIVE_AD);
            }

            @Override
            public void onAdClosed() {
                logger.i("createAdViewListener->onClose For: " + tag);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                logger.e("createAdViewListener->onFailedToReceiveAd: Ad has not received, tag=" + tag + ", error=" + loadAdError);

                // The failure is broadcast before finishing so the receiver learns the outcome
                // even though the activity closes.
                sendMessage(ON_FAIL_TO_RECEIVE_AD);
                finish();
            }

            @Override
            public void onAdOpened() {
                logger.i("createAdViewListener->onAdOpened For: " + tag);
                layout.setBackground(new ColorDrawable(getResources().getColor(R.color.color_white)));
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Closing by button and by the back key broadcast the same ON_CLOSE_AD message.
        sendMessage(ON_CLOSE_AD);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        LogFactory.get().i("testInterstitialCrash", "onBackPressed DCAdInterstitialActivity");
        sendMessage(ON_CLOSE_AD);
        finish();
    }

    private void sendMessage(String methodType) {
        // Every outcome goes out as an implicit broadcast with the same action and differs only in
        // the METHOD_TYPE extra.
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra(METHOD_TYPE, methodType);
        sendBroadcast(intent);
    }

    private void startTimer() {
        // The profile timeout is in seconds; zero or a negative value falls back to five seconds.
        int adRequestTimeoutMillis = dataManager.getStationProfile().getStaticInterstitialTimeout() * 1000;

        if (adRequestTimeoutMillis <= 0)
          adRequestTimeoutMillis = 5000;

        long startedTime = preferences.getLong("ad_request_start_in_millis", -1);
        long currentTime = System.currentTimeMillis();
        // If a start time is stored and still within the timeout, only the remainder is waited:
        // with a 5000 ms timeout started 2000 ms ago, the timer is set for 3000 ms.
        if (startedTime != -1) {
            int differentTimeMillis = (int)(currentTime - startedTime);
            if (differentTimeMillis <= adRequestTimeoutMillis) {
                adRequestTimeoutMillis = adRequestTimeoutMillis - differentTimeMillis;
                LogFactory.get().i("TIMEOUTTEST", "currentTime = " + currentTime);
                LogFactory.get().i("TIMEOUTTEST", "startedTime = " + startedTime);
                LogFactory.get().i("TIMEOUTTEST", "differeTime = " + differentTimeMillis);
            } else {
                // A stored start older than the timeout counts as stale, so the clock restarts now
                // with the full timeout.
                startedTime = System.currentTimeMillis();
                preferences.edit().putLong("ad_request_start_in_millis", startedTime).apply();
            }
        } else {
            startedTime = System.currentTimeMillis();
            preferences.edit().putLong("ad_request_start_in_millis", startedTime).apply();
        }

        // The null check keeps a second call from scheduling another timer.
        if (adRequestTimer == null) {
            adRequestTimer = new Timer("AdRequestTimer");
            LogFactory.get().i("TIMEOUTTEST", "adRequestTimeoutMillis = " + adRequestTimeoutMillis);
            adRequestTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread; it clears the stored start to -1 so the next
                    // activity begins a fresh timeout.
                    finish();
                    preferences.edit().putLong("ad_request_start_in_millis", -1).apply();
                    onAdRequestStatusChanged(4);
                }
            }, adRequestTimeoutMillis);
        }
    }

    @Override
    public void showIndicator(final View indicator) {
        // Posted to the UI thread because the drawable and visibility changes must happen there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                indicator.setVisibility(View.VISIBLE);
                indicator.setBackgroundResource(R.drawable.activity_indicator_animation);
                // The indicator background is expected to be a layer list whose layers are all
                // transition drawables, since the runnable casts each layer to TransitionDrawable.
                indicatorAnimation = (LayerDrawable) indicator.getBackground();
                needContinueIndicatorAnimation = true;
                // The looping animation begins one second after the indicator appears, and only if
                // a layer drawable was obtained.
                indicator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (indicatorAnimation != null) {
                            activityIndicatorHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(activityIndicatorRunnable);
                                }
                            }, 0);
                        }
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void hideIndicator(final View indicator) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                needContinueIndicatorAnimation = false;
                // Removing the background also drops the animated layers.
                indicator.setBackgroundDrawable(null);
                indicator.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        needContinueIndicatorAnimation = false;
        // Removes any pending indicator steps so the loop does not run after the activity is gone.
        activityIndicatorHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private Runnable activityIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            if (needContinueIndicatorAnimation) {
                // With three layers, layers 0, 1 and 2 each fade in over 500 ms, 700 ms apart; on
                // the fourth run the count equals 3, so all are reversed, the last one over 1000
                // ms and the others at once.
                if ((transitionDrawableCount) == indicatorAnimation.getNumberOfLayers()) {
                    for (int i = 0; i < indicatorAnimation.getNumberOfLayers(); i++) {
                        ((TransitionDrawable) indicatorAnimation.getDrawable(i)).reverseTransition((i == indicatorAnimation.getNumberOfLayers() - 1) ? 1000 : 0);
                    }
                    transitionDrawableCount = 0;
                } else {
                    ((TransitionDrawable) indicatorAnimation.getDrawable(transitionDrawableCount)).setCrossFadeEnabled(true);
                    ((TransitionDrawable) indicatorAnimation.getDrawable(transitionDrawableCount)).startTransition(500);
                    transitionDrawableCount++;
                }
                // A wait of 1500 ms after a reset lets the reverse fade finish before the cycle
                // starts again; otherwise the next layer follows after 700 ms.
                activityIndicatorHandler.postDelayed(activityIndicatorRunnable, (transitionDrawableCount == 0) ? 1500 : 700);
            }
        }
    };

}
