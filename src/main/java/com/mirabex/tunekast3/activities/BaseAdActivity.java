/*
 * Ad handling layered onto the activity lifecycle, for banners and video interstitials. Subclasses
 * expose a banner view and container, and onResume starts a repeating java.util.Timer that asks
 * adBannerRequestController for a banner on the UI thread. A failed load moves on to the next
 * provider, and an ad metadata broadcast restarts the timer at once. Interstitial status codes
 * come back through onAdRequestStatusChanged, which retries failures with the stored place,
 * records video-ad flags and notifies uiManager. Ad requests added while the activity is not
 * resumed are queued and posted on the next onResume; the queue and the flags are guarded by
 * synchronizing on the activity.
 */
package com.mirabex.tunekast3.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.AdLoggerHelper;
import com.mirabex.tunekast3.utils.ads.AdMetadataReceiver;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.axhive.logging.LogFactory;
import com.google.inject.Inject;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Base activity for all our activities for correct loading banners and video Ads
 */
public abstract class BaseAdActivity extends BaseActivity implements WithInterstitialRequest {
    public static final String SHARED_LAST_CALLED_INTERSTITIAL_TIMER_FLAG = "LAST_CALLED_INTERSTITIAL_TIMER_FLAG";
    /**
     * Playing-state codes returned by getPlayingState.
     */
    public static final int IS_RADIO_PLAY = 0;
    public static final int IS_EPISODE_PLAY = 1;
    public static final int IS_STOPPED_PLAY = 2;
    /**
     * Milliseconds; used as the initial delay of the banner timer started in onResume.
     */
    public static final int REQUEST_BANNER_ON_RESUME_DELAY = 5000;
    public static final int SHOW_RESUME_SPLASH_TIME = 3000;
    public static final int START_VIDEO_AD_DELAY = 2 * 1000;
    protected AdLoggerHelper logger;
    @Inject protected UiCalculations uiCalculations;
    @com.google.inject.Inject protected AdBannerRequestController adBannerRequestController;
    @com.google.inject.Inject protected AdSyncController adSyncController;
    /**
     * True from checkAndExecuteAdRequests in onResume until onPause; read and written only while
     * holding the activity's monitor, and decides whether addAdRequest posts now or queues.
     */
    protected boolean active;
    protected Timer adBannerTimer = null;
    /**
     * Runnables held while the activity is inactive; posted and cleared on resume, dropped on
     * destroy.
     */
    protected ArrayList<Runnable> adRequests = new ArrayList<Runnable>();
    /**
     * On each ad metadata event the banner timer is restarted with zero delay, so a banner request
     * fires immediately and then every poll interval; activities without an ad view skip this.
     */
    protected AdMetadataReceiver adMetadataReceiver = new AdMetadataReceiver() {
        @Override
        public void onAdMetadata() {
            String adSync = adSyncController.getAdSync();
            logger.i(getMyName() + ", AdSync: for metadata=" + adSync);

            if (getAdView() != null)
                startAdBannerTimer(0);
        }
    };

    private Timer adRequestTimer = null;
    private Runnable actionWhenTimeout = null;
    /**
     * Filled lazily by getAdBannerProperties(true).
     */
    protected AdRequestProperties requestPropertiesCache;
    private AdManager.AdInterstitialPlace interstitialPlace;
    private AdManager.AdInterstitialPlace adVideoPlace;
    /**
     * Video-ad flags shared by the status callback, onActivityResult and clearAdAudioWasPlayed;
     * all access is synchronized on the activity.
     */
    private boolean videoAdPrepared;
    private boolean videoAdPrepareResult;
    private boolean resumeSplashClosed;
    private boolean videoAdCalled;

    /**
     * Forwards interstitial status changes to onAdRequestStatusChanged and hands its return value
     * back to the caller.
     */
    private AdStatusListener onAdRequestStatusChangedListener = new AdStatusListener() {

        @Override
        public int onStatusChanged(int code, Object... args) {
            return BaseAdActivity.this.onAdRequestStatusChanged(code, args);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // when super.onCreate() - will be minimum all managers instantiated
        logger = new AdLoggerHelper(getClass());
        // Registers the ad and commercial metadata receivers through the activity's broadcast
        // adapter; the receiver itself is started in onResume and stopped in onPause.
        adSyncController.registerMetadataReceiverForActivity(broadcastGroupAdapter);
        adSyncController.registerCommercialMetadataReceiverForActivity(broadcastGroupAdapter);
        // Set again in onResume, so the most recently resumed activity is the one the interstitial
        // controller works with.
        interstitialController.setCurrentActivity(this);
    }


    @Override
    protected void onLoad() {
        // Called first time only ever(also after every clean memory!)
        stateController.load();
        // The returned value is discarded, so the call is made only for its effect on the stored
        // background time.
        interstitialController.prefs().getGoBackgroundTimeAndRemove();
        // Posting defers startSession until after onLoad has returned.
        handlerWrapper.post(new Runnable() {

            @Override
            public void run() {
                startSession();
            }
        });
    }

    @Override
    protected void onRestore() {
        // Called when activity restored after activity cleanup memory(but not clean memory)
        // !!! It also called after activity was at background

        stateController.load();
        // After a restore, state is reloaded first and then all managed objects are prepared again
        // with storageDAO.
        ObjectManagerHelper.Builder objectManagerBuilder = ObjectManagerHelper.Builder.create(this, objectManager, 2);

        objectManagerBuilder//
        .setStorageDAO(storageDAO)//
        .prepareAll();


    }

    @Override
    protected void onSave() {
        // Counterpart of the stateController.load calls in onLoad and onRestore.
        stateController.save();
    }


    @Override
    public void onGoBackground() {
        super.onGoBackground();

        //in case when you are minimizing application when show Video stopSessionTimer will not be sent
        createStopSessionTimer();
        testingHelper.test(400, BaseAdActivity.this);
    }


    /**
     * Overrides should return the same instance on every call, because onResume starts and onPause
     * stops whatever this returns.
     */
    protected AdMetadataReceiver getAdMetadataReceiver() {
        return adMetadataReceiver;
    }


    @Override
    public void requestAdInterstitial(String placeKey, String placeType) {
        //TODO What should we send here as placeKey and placeType?
        interstitialPlace = interstitialController.createAdInterstitialPlace("interstitial", "interstitial", this);

        interstitialController.createInterstitial(interstitialPlace, onAdRequestStatusChangedListener);
    }

    /**
     * initialize all things needed for proper banner showing
     */
    protected void initializeAdBanner() {
        // getAdView is called only for its side effect and only when the subclass supplies a
        // container; the base class returns null for both.
        ViewGroup adBannerContainer = getAdBannerContainer();
        if (adBannerContainer != null) {
            getAdView();
        }
    }


    /**
     * Triton banners get the same UI handling as every other provider.
     */
    protected Runnable getOnReceiveTritonAdRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                getOnReceiveAdRunnable().run();
            }
        };
    }

    protected Runnable getOnReceiveAdRunnable() {
        return new Runnable() {

            @Override
            public void run() {

                // The views are changed through runOnUiThread, so they are updated on the main
                // thread whatever thread runs this runnable.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (getAdBannerContainer() != null) {
                            getAdBannerContainer().setVisibility(View.VISIBLE);
                            logger.i("ADM: Request for ad banner succeeded. Showing.");
                        }
                        if (getAdBannerBackground() != null) {
                            getAdBannerBackground().setVisibility(View.VISIBLE);
                        }

                    }
                });
            }
        };
    }


    protected Runnable getOnFailReceiveAdRunnable() {
        return new Runnable() {

            @Override
            public void run() {
                // createBanner is false here, so the current provider is not cleared and the
                // request goes to the next provider; the background is hidden while that happens.
                createAndRequestAdBanner("onFail", false);
                if (getAdBannerBackground() != null)
                    getAdBannerBackground().setVisibility(View.GONE);
            }
        };
    }

    protected Object getAdBannerListener() {

        // Both callbacks are wrapped so the controller only posts them to handlerWrapper.
        // getAdView must be non-null here; the only caller reaches this after getAdPlace returned
        // a place, which requires a view.
        Object banner = adBannerRequestController.createListener(getAdView().getPlace(), new HandlerPostRunnable(getOnReceiveAdRunnable()),//
        new HandlerPostRunnable(getOnFailReceiveAdRunnable()));

        return banner;
    }


    /**
     * ability to make different properies for ad requests for different places return null not to send custom properies
     *
     * @param needCache true - get properties from cache, false - create new
     * @return
     */
    private AdRequestProperties getAdBannerProperties(boolean needCache) {
        // With needCache true, the first call creates and stores the properties and later calls
        // reuse them. The base createAdBannerProperties returns null, so the cache stays null and
        // is rebuilt on every call.
        AdRequestProperties properties;
        if (needCache) {
            if (requestPropertiesCache == null) {
                properties = requestPropertiesCache = createAdBannerProperties();
            } else
                properties = requestPropertiesCache;
        } else
            properties = createAdBannerProperties();
        return properties;
    }

    /**
     * ability to make different properies for ad requests for different places return null not to send custom properies
     *
     * @return
     */
    protected AdRequestProperties createAdBannerProperties() {
        AdRequestProperties properties = null;
        return properties;
    }


    /**
     * Null when the subclass has no ad view.
     */
    protected AdManager.AdBannerPlace getAdPlace() {
        AdBannerRequestController.AdBannerWrapper adBanner = getAdView();

        if (adBanner == null)
            return null;

        AdManager.AdBannerPlace place = adBanner.getPlace();

        return place;
    }

    /**
     * Base versions of these three getters return null, and every banner path checks for null, so
     * an activity that overrides none of them gets no banner timer, no metadata restart and no
     * ad-view lifecycle calls.
     */
    public ViewGroup getAdBannerBackground() {
        return null;
    }

    public ViewGroup getAdBannerContainer() {
        return null;
    }

    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        return null;
    }

    /**
     * createBanner true, from the timer, clears the current provider so rotation starts again;
     * false, from a failed load, keeps going to the next provider.
     */
    protected void createAndRequestAdBanner(final String msg, final boolean createBanner) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                boolean bannerNotCreated = true;
                AdManager.AdBannerPlace place = getAdPlace();

                // A place with this key never gets banner requests from here.
                if (place != null && !place.getKey().equals("doubleclickadinterstitialactivity_block")) {
                    if (createBanner) {
                        place.clearCurrentProvider();
                    } else {
                        logger.i("ADM: Request for ad banner failed. Switching to next ad provider.");
                    }

                    // A false result means no provider is left for the place, which produces the
                    // log below.
                    if (adBannerRequestController.createBannerForPlace(place)) {
                        bannerNotCreated = false;
                        adBannerRequestController.createAdBannerRequest(place, getAdBannerListener());
                    }

                }

                if (bannerNotCreated) {
                    logger.i("ADM: Request for ad banner failed. No more ad providers.");
                }
            }
        });
    }

    protected void startAdBannerTimer(long reloadTime) {
        // Cancelling first keeps at most one banner timer alive when resume and metadata events
        // both restart it.
        stopAdBannerTimer();

        AdManager.AdBannerPlace place = getAdPlace();

        if (place == null || place.getAdType() == null) {
            LogFactory.get().w(BaseAdActivity.this.getClass(), "Fail to start banner timer, no ad place or ad type");

            return;
        }
        // Ad Type could be shared by several places, get time from it
        JSONObject adTypeData = place.getAdType().getData();
        // Poll time is in seconds and comes from the ad type shared by several places; a missing
        // key gives -1, and that aborts the start.
        int timePoll = adTypeData.optInt("poll_time", -1);

        if (timePoll <= 0) {
            LogFactory.get().w(BaseAdActivity.this.getClass(), "Fail to start banner timer, no or invalid poll_time for type=" + place);

            return;
        }
        // Timer tasks run on the timer's own thread, which is why createAndRequestAdBanner
        // switches to the UI thread.
        adBannerTimer = new Timer(getClass().getSimpleName() + "_AdBannerTimer");
        // Example: reloadTime 5000 and poll_time 30 give a first request after 5 s and then one
        // every 30 000 ms; the period is computed as a long.
        adBannerTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                createAndRequestAdBanner("timer", true);

            }
        }, reloadTime, timePoll * TimeUnit.SECONDS.toMillis(1));
    }

    protected void stopAdBannerTimer() {
        if (adBannerTimer != null) {
            // A cancelled Timer cannot be rescheduled, so the field is nulled and
            // startAdBannerTimer builds a new one.
            adBannerTimer.cancel();
            adBannerTimer = null;
        }
    }


    /**
     * Resets all four video-ad flags before a new resume splash and ad cycle.
     */
    private synchronized void clearAdAudioWasPlayed() {
        videoAdPrepared = false;
        videoAdPrepareResult = false;
        resumeSplashClosed = false;
        videoAdCalled = false;

    }

    @Override
    public void onGoForaground() {

        // Nothing is done when the app is marked for restart.
        if (!isNeedToRestartApp()) {
            testingHelper.test(401, BaseAdActivity.this);
            // in case when you are backgrounding application when show Video stopSessionTimer will not be sent
            createStopSessionTimer();
            // The background ad check waits until the audio service reports ready, then runs
            // through handlerWrapper.
            audioServiceController.isReadyAsync(new Runnable() {

                @Override
                public void run() {
                    checkAdVideoAfterBackground();
                }
            }, handlerWrapper);

        }
    }

    @Override
    protected void showAdVideoAfterBackground() {
        // Flags are reset before the splash is launched, because onActivityResult later sets
        // resumeSplashClosed for this cycle.
        clearAdAudioWasPlayed();
        showResumeSplash();
        createAdVideoRequest();
        super.showAdVideoAfterBackground();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by showResumeSplash; the splash counts as closed whatever
        // resultCode it returns.
        if (requestCode == 111) {
            synchronized (BaseAdActivity.this) {
                resumeSplashClosed = true;
            }
        }
    }

    private void showResumeSplash() {
        Intent intent = new Intent();
        intent.setClass(BaseAdActivity.this, ResumeSplashActivity.class);
        intent.setPackage(getPackageName());
        startActivityForResult(intent, 111);
    }

    protected String getMyName() {
        return this.getClass().getSimpleName();
    }

    /**
     * Certain raw service states count as stopped right away; otherwise radio wins over episode.
     * Example: radio stopped and episode not stopped gives IS_EPISODE_PLAY.
     */
    private int getPlayingState() {
        int state = IS_RADIO_PLAY;
        if (audioServiceController.getRawAudioServiceState() == 3
                || audioServiceController.getRawAudioServiceState() == 0) {
            state = IS_STOPPED_PLAY;
        } else if (!audioServiceController.isRadioStopped()) {
            state = IS_RADIO_PLAY;
        } else if (!audioServiceController.isEpisodeStopped()) {
            state = IS_EPISODE_PLAY;
        } else {
            state = IS_STOPPED_PLAY;
        }
        return state;
    }


    /**
     * this method is used to catch status change for Ad, which we have been requesting from place
     *
     * @param code is status
     * @param args
     * @return
     */
    public int onAdRequestStatusChanged(int code, Object... args) {
        String status = Status.print(code);

        // Only code 1 returns 101; every other path returns 100. Codes 2 and 4 retry with
        // interstitialPlace, which is set only by requestAdInterstitial.
        switch (code) {
            case 1:
                LogFactory.get().i(InterstitialController.class, status + ": Video Interstitial " + getMyName() + " received, display");
                synchronized (BaseAdActivity.this) {
                    videoAdPrepared = true;
                    videoAdPrepareResult = true;
                    // videoAdCalled is set at most once per cycle, and only after the resume
                    // splash has closed.
                    if (!videoAdCalled && resumeSplashClosed) {
                        videoAdCalled = true;
                    }
                }
                uiManager.receiveMessage(10, 802, null);
                uiManager.receiveMessage(25, 802, null);

                return 101;
            case 2:
                LogFactory.get().i(InterstitialController.class, "Fail to receive Video Interstitial (" + getMyName() + ")");
                interstitialController.createInterstitial(interstitialPlace, onAdRequestStatusChangedListener);
                break;
            case 5:
                LogFactory.get().i(InterstitialController.class, status + ": Video Interstitial displayed for :  " + getMyName());
                break;
            case 4:
                LogFactory.get().i(InterstitialController.class, status + ": Fail to show Video Interstitial" + " at " + getMyName());
                interstitialController.createInterstitial(interstitialPlace, onAdRequestStatusChangedListener);
                break;
            case 9:
                // Records a failed preparation; the manually-stopped flag is cleared only in the
                // same once-per-cycle case as above.
                stateController.setAudioAdPlayed(false);
                synchronized (BaseAdActivity.this) {
                    videoAdPrepared = true;
                    videoAdPrepareResult = false;
                    if (!videoAdCalled && resumeSplashClosed) {
                        videoAdCalled = true;
                        preferences.edit().remove("SHARED_WAS_PLAY_BUT_MANUALY_STOPPED" + getMyName()).commit();
                    }
                }
                uiManager.receiveMessage(10, 803, null);
                uiManager.receiveMessage(25, 803, null);
                break;
            case 6:
                // Codes 6 and 10 handle a closed interstitial the same way, except that only 6
                // starts the radio again.
                interstitialController.prefs().showAdVideo().set();
                LogFactory.get().i(InterstitialController.class, "Video Interstitial closed (" + getMyName() + ")");
                uiManager.receiveMessage(10, 803, null);
                uiManager.receiveMessage(25, 803, null);
                audioServiceController.playRadio();
                break;
            case 10:
                interstitialController.prefs().showAdVideo().set();
                LogFactory.get().i(InterstitialController.class, "Video Interstitial closed (" + getMyName() + ")");
                uiManager.receiveMessage(10, 803, null);
                uiManager.receiveMessage(25, 803, null);
                break;
            case 11:
                break;
            default:
                LogFactory.get().i(InterstitialController.class, status + ": Video Interstitial " + getMyName() + ", status does not processed");
                break;
        }

        return 100;
    }

    /**
     * Only logs; no request is sent from here.
     */
    private void createAdVideoRequest() {
        logger.i("Go foreground after long time and Request Video Interstitial (" + getMyName() + ")");
    }

    protected void resumeNotSound() {
        // Lets the interstitial controller resume with this activity.
        interstitialController.resume(this);
    }

    protected void resumeSound() {
        // The key ends with this class's simple name, so each activity has its own flag; commit
        // writes it synchronously.
        preferences.edit().remove("SHARED_WAS_PLAY_BUT_MANUALY_STOPPED" + getMyName()).commit();
    }


    protected void resume() {
        resumeNotSound();
        resumeSound();
    }


    @Override
    protected void onResume() {
        super.onResume();

        interstitialController.setCurrentActivity(this);
        // Runs before the remaining resume steps, so requests queued while paused are posted
        // first.
        checkAndExecuteAdRequests();
        resume();
        setPlayFromNotification(false);
        adSyncController.startMetadataReceiver(broadcastGroupAdapter, getAdMetadataReceiver(), getMyName() + ", resume");
        // The ad view is resumed before the timer starts its first request after the resume delay.
        if (getAdView() != null) {
            getAdView().resume(this);
            // set Timer after we send all requests, not removed now
            startAdBannerTimer(REQUEST_BANNER_ON_RESUME_DELAY);
        }

        uiManager.receiveAll(0, 301, null);

    }

    /**
     * active is set under the same lock as the flush, so a concurrent addAdRequest either goes
     * into this batch or is posted directly, and none is left behind in the list.
     */
    private void checkAndExecuteAdRequests() {
        synchronized (BaseAdActivity.this) {
            active = true;

            for (Runnable runnable : adRequests) {
                handlerWrapper.post(runnable);
            }

            adRequests.clear();
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stores when the activity went to the background, for the interstitial controller's later
        // checks.
        interstitialController.prefs().saveGoBackgroundTime();
        synchronized (BaseAdActivity.this) {
            active = false;
        }

        // The metadata receiver is stopped before the timer is stopped, so a metadata event cannot
        // start the timer again after this point.
        adSyncController.stopMetadataReceier(getAdMetadataReceiver());
        adBannerRequestController.onPause();

        stopAdBannerTimer();
        if (getAdView() != null) {
            getAdView().pause(this);
        }

        uiManager.receiveAll(0, 300, null);
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (getAdView() != null) {
            getAdView().start(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getAdView() != null) {
            getAdView().stop(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still queued are dropped and never run.
        adRequests.clear();

        if (getAdView() != null) {
            getAdView().destroy();
        }
    }

    /**
     * Posts right away while the activity is resumed; otherwise holds the request until the next
     * onResume.
     */
    @Override
    public void addAdRequest(Runnable runnable) {
        synchronized (BaseAdActivity.this) {
            if (active) {
                handlerWrapper.post(runnable);

            } else {
                adRequests.add(runnable);
            }
        }
    }

    public boolean isActive() {
        synchronized (BaseAdActivity.this) {
            return active;
        }
    }

    @Override
    public AudioServiceController getAudioServiceController() {

        return audioServiceController;
    }

    @Override
    public Activity asActivity() {
        return this;
    }

    /**
     * Turns a direct callback into a post on handlerWrapper, so the wrapped runnable runs later on
     * that handler and not inside the caller.
     */
    protected class HandlerPostRunnable implements Runnable {

        private Runnable runnable;


        public HandlerPostRunnable(Runnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void run() {
            handlerWrapper.post(runnable);
        }

    }

    /**
     * Runs the wrapped runnable through runOnUiThread, so it executes on the main thread whatever
     * thread calls run.
     */
    protected class RunInUiThreadRunnable implements Runnable {

        private Runnable runThisInUi;


        public RunInUiThreadRunnable(Runnable runThisInUi) {
            this.runThisInUi = runThisInUi;
        }

        @Override
        public void run() {
            runOnUiThread(runThisInUi);
        }
    }
}
