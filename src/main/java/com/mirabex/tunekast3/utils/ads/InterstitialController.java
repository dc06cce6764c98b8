/*
 * Requests, tracks and shows full-screen interstitial ads from several ad SDKs for the current
 * screen, and runs a countdown timer that asks that screen to request one from time to time.
 * createInterstitial picks the next provider for a place, and a create method queues a holder and
 * posts the SDK load through the current screen's addAdRequest. An SDK listener later pops the
 * oldest queued holder of its library, reports status codes through the holder's AdStatusListener
 * and, when that listener returns 101, displays the ad. Displayed holders move to a close queue,
 * which reportClosed drains on dismissal or resume; SDK callbacks, timer threads and the UI all
 * share both queues and the poll fields.
 */
package com.mirabex.tunekast3.utils.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adsbynimbus.Nimbus;
import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.NimbusError;
import com.adsbynimbus.openrtb.request.App;
import com.adsbynimbus.openrtb.request.Publisher;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.render.AdEvent;
import com.adsbynimbus.request.NimbusRequest;
import com.adsbynimbus.request.NimbusResponse;
import com.mirabex.tunekast3.activities.DoubleClickAdInterstitialActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.ObjectManager;
import com.mirabex.tunekast3.controllers.StateController;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.modules.OneTrustHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.UploadAudioResultParser;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.Pair;
import com.mirabex.tunekast3.utils.preferences.InterstitialPreferences;
import com.amazon.admob_adapter.APSAdMobCustomInterstitialEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.axhive.logging.LogFactory;
import com.axhive.logging.SaveLastLogger;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.admanager.AppEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.RoboGuice;

/**
 * Kept as one shared instance by the injector and driven as an ObjectManager managed object:
 * initialize sets it up, and dispose stops polling and empties both queues so initialize can run
 * again.
 */
@Singleton
public class InterstitialController implements ObjectManager.ManagedObject {

    /**
     * Integer codes tag each queued holder with the library that serves it, so a listener pops
     * only its own requests; ANY (-1) matches the head of a queue whatever its library. The string
     * names are compared case-insensitively with provider names from the ad configuration in
     * createInterstitial, where "google" selects the DoubleClick paths. DEFAULT is the same code
     * as DOUBLE_CLICK.
     */
    public static class AdLibType {
        public static final int TEST = 0xff;
        public static final int ANY = -1;
        public static final int TRITON = 4;
        public static final int WIDE_ORBIT = 5;
        public static final int APS_MOPUB = 7;
        public static final int APS_ADMOB = 8;
        public static final int APS_GAM = 9;
        public static final int NIMBUS = 10;
        public static final int DOUBLE_CLICK = 3;
        public static final int DEFAULT = DOUBLE_CLICK;
        public static final String NAME_NIMBUS = "nimbus";
        public static final String NAME_WIDE_ORBIT = "wideorbit";
        public static final String NAME_APS_MOPUB = "aps_mopub";
        public static final String NAME_APS_ADMOB = "aps_admob";
        public static final String NAME_APS_GAM = "aps_gam";
        public static final String NAME_DOUBLE_CLICK = "google";
    }

    /**
     * Implemented by the SDK load listeners below so each one can report the AdLibType code it
     * handles.
     */
    public interface AdInterstitialListener {
        int getType();
    }
    /**
     * Delay in milliseconds (45 s) before the watchdog from startAdditionalInterstitialTimer
     * closes the oldest displayed ad and uploads recent logs; load listeners cancel it when an ad
     * arrives in time.
     */
    private static final int ADDITONAL_TIMER_DELAY = 45000;

    /**
     * Poll states read by the timer task: in POLL_NOT_STARTED the next tick reloads the interval
     * from prefs; in POLL_WAIT_AND_REQUEST each tick takes 2000 ms off pollDelay until an
     * interstitial request fires.
     */
    private static final int POLL_NOT_STARTED = 0;
    private static final int POLL_WAIT_AND_REQUEST = 1;

    public AdLoggerHelper log() {
        return  logger;
    }
    /**
     * Assigned only in initialize, so anything that logs through this field or log() needs
     * initialize to have run first.
     */
    private AdLoggerHelper logger;

    public static final int TESTING_AD_LIB_AD_MARVEL = 0;
	public static final int TESTING_AD_LIB_MILLENIAL = 1;

    @Inject
    private Config config;

    @Inject
    private AdManager adManager;

	private boolean initialized;
	
	private Context appContext;

    /**
     * Current screen set by setCurrentActivity. Every load and poll request is posted through its
     * addAdRequest; while it is null, the create methods still queue a holder but start no load.
     */
    private WithInterstitialRequest activity;

    /**
     * Milliseconds left before the poll timer asks for an interstitial; written by startPollTimer
     * and counted down on the timer thread.
     */
    private long pollDelay;

    private int pollState;

    /**
     * One-shot flag set by startPollTimer: the next time the countdown runs out it suppresses that
     * request and clears itself.
     */
    private boolean skipNextInterstitialCall;

    @Inject
    private TestingHelper testingHelper;

    @Inject
    private DataManager dataManager;

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    @Inject
    private StateController stateController;

    @Inject
    private LocationProvider locationProvider;

    @Inject
    private InterstitialPreferences interstitialPreferences;

    @Inject
    private AdBannerRequestController adBannerRequestController;

    @Inject
    private OneTrustHelper oneTrustHelper;

    /**
     * Holders waiting for an SDK load result, in the order they were added. Listeners remove the
     * first entry of their own library, so results for one library are matched to requests
     * first-in, first-out.
     */
    private ArrayList<InterstitialAdHolder> intersititalRequestQueue;

    /**
     * Holders whose ad has been shown; each reportClosed call removes one of them and reports the
     * close to its caller.
     */
    private ArrayList<InterstitialAdHolder> intersititalCloseQueue;

    /**
     * Null whenever polling is stopped; startPollIfNotRun relies on that to avoid starting a
     * second timer.
     */
    private Timer pollTimer;

    /**
     * Watchdog timer from startAdditionalInterstitialTimer; cancelAdditionalInterstitialTimer
     * cancels it and resets it to null.
     */
    private Timer autoCloseTimer;

    /**
     * Carries one request from queueing through load, display and close. key is the place key
     * given at creation, and reportClosed checks whether it contains "interstitial" to pick the
     * close status. The two flags are set by the listener that pops the holder; onRequestComplete
     * receives every status code and is called through caller.addAdRequest in most paths.
     */
    public static class InterstitialAdHolder {
        public AdStatusListener onRequestComplete;
        public WithInterstitialRequest caller;
        public boolean isRequestComplete;
        public boolean isRequestSuccess;
        public String key;
        public int adLibType;
    }

    /**
     * WideOrbit request state: the ad object built in createWideOrbitInterstitial and the sid and
     * source passed to its getPrerollData call.
     */
    public static class WideOrbitInterstitialAdHolder extends InterstitialAdHolder {
        @Inject
        public WideOrbitInterstitialAd interstitial;
        public String sid;
        public String source;
    }

    /**
     * interstitial is filled in by DoubleClickInterstitialListener when the direct load succeeds.
     * activity, when set, is the screen the ad is shown on; displayDoubleClickInterstitial falls
     * back to the current screen when it is null, as it is on the video preroll path.
     */
    public static class DoubleClickInterstitialAdHolder extends InterstitialAdHolder {
        public String adUnitId;
        public AdManagerInterstitialAd interstitial;
        public WithInterstitialRequest activity;
    }

    /**
     * Holds the MoPubInterstitial created at request time; displayMoPubInterstitial shows it only
     * when it is ready and activity is set.
     */
    public static class MoPubInterstitialAdHolder extends InterstitialAdHolder {
        public MoPubInterstitial interstitial;
        public WithInterstitialRequest activity;
    }

    /**
     * interstitial stays null until AdMobInterstitialListener.onAdLoaded stores the loaded ad;
     * activity is the screen passed to show.
     */
    public static class AdMobInterstitialAdHolder extends InterstitialAdHolder {
        public InterstitialAd interstitial;
        public WithInterstitialRequest activity;
    }

    /**
     * interstitial is filled in by GAMInterstitialListener.onAdLoaded; activity is the screen
     * passed to show.
     */
    public static class GAMInterstitialAdHolder extends InterstitialAdHolder {
        public AdManagerInterstitialAd interstitial;
        public WithInterstitialRequest activity;
    }

    /**
     * Holder for a Nimbus request; the Nimbus listener only uses its base fields to report status.
     */
    public static class NimbusInterstitialAdHolder extends InterstitialAdHolder {
        public NimbusRequest interstitial;
        public WithInterstitialRequest activity;
    }

    /**
     * Queues are created here rather than in initialize, so pops and clears made before
     * initialization see empty lists instead of null.
     */
    public InterstitialController() {
		this.intersititalRequestQueue = new ArrayList<>();
		this.intersititalCloseQueue = new ArrayList<>();
        pollTimer = null;
        autoCloseTimer = null;
	}
	
	/**
	 * Only priorities 2 and 3 do any work. The first such call sets up dependencies and SDKs, and
	 * a repeated call only reports code 302 to the testing helper. The logger must be created
	 * before the SDK helpers below run, because every one of them logs.
	 */
	@Override
	public void initialize(Context context, int priority) {
		if (priority == 2
				|| priority == 3) {
			if (!initialized) {
				this.initialized = true;
				this.appContext = context.getApplicationContext();
                logger = new AdLoggerHelper(InterstitialController.class);
				// Fills the @Inject fields; config, adBannerRequestController and testingHelper
				// are null until this line, and every SDK setup below reads config.
				RoboGuice.injectMembers(appContext, this);

				// Drops holders that may be left over from an earlier dispose and initialize
				// cycle.
				intersititalRequestQueue.clear();
				intersititalCloseQueue.clear();
				logger.i("Initialize AdMarvel");
                checkAndInitializeDoubleClick(context);
                checkAndInitializeWideOrbit(context);
                checkAndInitializeAppLovin(context);
                checkAndInitializeNimbus(context);
                adBannerRequestController.initialize();
				initialized = true;
			} else {
				testingHelper.test(302, priority, true);
			}
		}
	}

	/**
	 * Starts Google Mobile Ads only when doubleClickEnabled is set; the configured app id is
	 * logged but not passed to the SDK.
	 */
	private void  checkAndInitializeDoubleClick(Context context){
        if (config.isEnabled("doubleClickEnabled")) {
            String appId = config.getProperty("doubleClickInterstitialAppId");
            logger.i("Initialize DoubleClick interstitial with : " + appId);
            MobileAds.initialize(context);
        }
    }

    /**
     * Starts MoPub with moPubAdUnitId as the SDK configuration key and no completion listener when
     * moPubEnabled is set. The APS MoPub branch of createInterstitial initializes MoPub on its own
     * and waits for its callback before requesting.
     */
    private void checkAndInitializeMoPub(Context context) {
        if (config.isEnabled("moPubEnabled")) {
            String moPubKey = config.getProperty("moPubAdUnitId");
            SdkConfiguration.Builder builder =
                    new SdkConfiguration.Builder(moPubKey);

            logger.i("Initialize MoPub with : " + moPubKey);
            MoPub.initializeSdk(context, builder.build(), null);
        }
    }

    private void  checkAndInitializeWideOrbit(Context context){
        config.isEnabled("wideOrbitEnabled");
    }

    /**
     * AppLovin has no enable flag: it is started with "max" mediation whenever appLovinKey is
     * non-empty, and its completion callback only logs.
     */
    private void  checkAndInitializeAppLovin(Context context){
        String appLovinKey = config.getProperty("appLovinKey");
        if (StringUtils.isNotEmpty(appLovinKey)) {
            AppLovinSdkInitializationConfiguration initializationConfiguration =
                    AppLovinSdkInitializationConfiguration.builder(appLovinKey, context)
                            .setMediationProvider("max")
                            .build();

            logger.i("Initialize Applovin with : " + appLovinKey);
            AppLovinSdk.getInstance(context).initialize(initializationConfiguration, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    logger.i("Initialized Applovin with : " + appLovinKey);
                }
            });
        }
    }

    /**
     * When nimbusEnabled is set, starts Nimbus and registers app metadata. In test mode the SDK
     * gets fixed test credentials instead of the configured keys, and Nimbus.setTestMode is
     * switched on first.
     */
    private void checkAndInitializeNimbus(Context context) {
        if (config.isEnabled("nimbusEnabled")) {
            String publisherKey = config.getProperty("nimbusPublisherKey");
            String apiKey = config.getProperty("nimbusApiKey");
            logger.i("Initialize Nimbus with : " + publisherKey);
            if (config.isEnabled("nimbusTestModeEnabled")) {
                logger.i("Enabled testmode for Nimbus with : " + publisherKey);
                Nimbus.setTestMode(true);
                Nimbus.initialize(context, "dev-sdk", "NIMBUS_TEST_API_KEY");
            } else {
                Nimbus.initialize(context, publisherKey, apiKey);
            }
            // isEmpty is called on these values, so the config must return non-null strings for
            // both publisher keys; an empty publisher name falls back to the station name and an
            // empty publisher domain to nimbusDomain.
            String publisherName = config.getProperty("nimbusPublisherName");
            String publisherDomain = config.getProperty("nimbusPublisherDomain");
            String appName = config.getProperty("stationName");
            String bundle = context.getPackageName();
            String appDomain = config.getProperty("nimbusDomain");
            // Store URL is storeUrlPrefix and nimbusDomain joined with no separator, so the prefix
            // must already end where the domain belongs.
            String appStoreUrl = config.getProperty("storeUrlPrefix") + appDomain;
            // Passed to the App constructor as boxed Byte values in the rating and paid positions;
            // the casts box the primitives.
            byte mobileRating = 1;
            byte appPaid = 0;

            Publisher publisherObj = new Publisher(
                    (publisherName.isEmpty() ? appName : publisherName),
                    (publisherDomain.isEmpty() ? appDomain : publisherDomain),
                    null
            );

            App app = new App(
                    appName,
                    bundle,
                    appDomain,
                    appStoreUrl,
                    "",
                    null,
                    null,
                    null,
                    null,
                    (Byte) mobileRating,
                    (Byte) appPaid,
                    publisherObj
            );

            // Set globally, so every later NimbusRequest made by NimbusAdManager carries this app
            // and publisher data.
            NimbusAdManager.setApp(app);

        }
    }


    /**
     * Removes and returns the oldest request of libType, or the queue head for ANY, and returns
     * null when nothing matches. Example: with [DC "a", WO "b", DC "c"], a WIDE_ORBIT pop returns
     * "b" and leaves [DC "a", DC "c"], and a later DOUBLE_CLICK pop returns "a". Locks the
     * controller so SDK callbacks on different threads do not remove the same entry.
     */
    private InterstitialAdHolder popInterstitalRequestForLibrary(int libType) {
        synchronized (this) {
            if (intersititalRequestQueue.size() > 0) {
                if (libType == AdLibType.ANY) {
                	return intersititalRequestQueue.remove(0);
                } else {
					for (int i=0; i<intersititalRequestQueue.size(); i++) {
						if (intersititalRequestQueue.get(i).adLibType == libType) {
							return intersititalRequestQueue.remove(i);
						}
					}					
				}
            }
            return null;
        }
    }

    /**
     * Same matching as the request queue but over displayed ads. reportClosed with ANY, as resume
     * and the watchdog use it, closes the oldest displayed ad whatever its library.
     */
    private InterstitialAdHolder popCloseRequestForLibrary(int libType) {
        synchronized (this) {
            if (intersititalCloseQueue.size() > 0) {
                if (libType == AdLibType.ANY) {
                	return intersititalCloseQueue.remove(0);
                } else {
					for (int i=0; i<intersititalCloseQueue.size(); i++) {
						if (intersititalCloseQueue.get(i).adLibType == libType) {
							return intersititalCloseQueue.remove(i);
						}
					}					
				}
            }
            return null;
        }
    }
    
    /**
     * Direct Google Ad Manager load used for video places. If an ad is already showing, it reports
     * status 2 through the caller and queues nothing. Otherwise it builds the request with privacy
     * extras and custom targeting, queues a DOUBLE_CLICK holder, and posts the load through the
     * current screen. The result reaches DoubleClickInterstitialListener, which pops the oldest
     * DOUBLE_CLICK holder.
     */
    public void createDoubleClickAdVideoPreroll(final String name,
                                                final WithInterstitialRequest caller,
                                                final String adUnitId,
                                                final Map<String, String> customParams,
                                                final AdStatusListener onRequestComplete) {

        // Testing hook 300 records every attempt, including whether an ad was already showing.
        testingHelper.test(300, MirabexAppUtils.isShowingAd(), AdLibType.DOUBLE_CLICK, caller, name, adUnitId);

        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            logger.i("Creating ad request for : " + name);

            //for doubleclick
            AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();

            // Only when the consent banner has been shown is the US privacy string, read from
            // default shared preferences with "" as the default, passed to the AdMob adapter as a
            // network extras bundle.
            if (oneTrustHelper.isBannerShowed(caller.asActivity())) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(caller.asActivity());
                String ccpa = preferences.getString("IABUSPrivacy_String", "");

                Bundle extra = new Bundle();
                extra.putString("IABUSPrivacy_String", ccpa);
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extra);
            }

            // Each customParams entry becomes one targeting key and value, so customParams must be
            // non-null, though it may be empty.
            for (final String key : customParams.keySet()) {
                adRequestBuilder.addCustomTargeting(key, customParams.get(key));
            }

            logger.i("Request interstitial. Name : " + name  + ", adUnitId : " + adUnitId);

            if (locationProvider != null) {
                locationProvider.getSystemLocation();
            }

            DoubleClickInterstitialAdHolder adHolder = new DoubleClickInterstitialAdHolder();
            adHolder.caller = caller;
            adHolder.adUnitId = adUnitId;
            adHolder.key = name;
            adHolder.adLibType = AdLibType.DOUBLE_CLICK;
            adHolder.onRequestComplete = onRequestComplete;

            // The holder is queued before the load is posted so the listener can always find it.
            // If the current screen is null, no load starts and the holder stays queued until a
            // DOUBLE_CLICK result, clearRequestsQueue or dispose removes it.
            intersititalRequestQueue.add(adHolder);

            testingHelper.test(301, adHolder);
            // The load is posted through the current screen but uses the caller's activity as
            // context. The request is built inside the runnable, so the builder is finished only
            // when the screen runs it.
            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        AdManagerAdRequest adRequest = adRequestBuilder.build();

                        AdManagerInterstitialAd.load(
                                caller.asActivity(),
                                adUnitId,
                                adRequest,
                                getDoublecClickInterstitialListener());
                    }
                });
            }

        }

    }

    /**
     * Google path for non-video places: DoubleClickAdInterstitialActivity loads and shows the ad
     * and reports back by broadcasts with action "doubleClickBroadcastAction", which
     * DoubleClickInterstitialBroadcast handles. If an ad is already showing, status 2 is posted
     * and nothing is queued. Sizes and targeting reach that activity as intent extras.
     */
    public void createDoubleClickAdInterstitial(final String name,
                                                final WithInterstitialRequest caller,
                                                final String adUnitId,
                                                final Map<String, String> customParams,
                                                final ArrayList<String> validSizes,
                                                final AdStatusListener onRequestComplete) {

        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            // A new receiver per request. It is registered on the caller's activity only when a
            // current screen exists, and it unregisters itself on the close or failure broadcast.
            BroadcastReceiver broadcastReceiver = new DoubleClickInterstitialBroadcast(appContext, this);

            if (activity != null) {
                MirabexAppUtils.registerReceiver(caller.asActivity(), broadcastReceiver, new IntentFilter("doubleClickBroadcastAction"));
            }

            DoubleClickInterstitialAdHolder adHolder = new DoubleClickInterstitialAdHolder();
            adHolder.caller = caller;
            adHolder.adUnitId = adUnitId;
            adHolder.key = name;
            adHolder.adLibType = AdLibType.DOUBLE_CLICK;
            adHolder.onRequestComplete = onRequestComplete;
            // Setting activity to the caller makes displayDoubleClickInterstitial show on this
            // screen rather than on whatever screen is current at display time.
            adHolder.activity = caller;

            intersititalRequestQueue.add(adHolder);

            // Keys and values are split in the same iteration, so index i of one list matches
            // index i of the other; for example {"a":"1","b":"2"} becomes keys [a, b] and values
            // [1, 2], and the receiving activity can pair them back up.
            ArrayList<String> targetParamsValues = new ArrayList<>();
            ArrayList<String> targetParamsKeys = new ArrayList<>();
            for (String key : customParams.keySet()) {
                targetParamsValues.add(customParams.get(key));
                targetParamsKeys.add(key);
            }

            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {

                        Intent i = new Intent(caller.asActivity(), DoubleClickAdInterstitialActivity.class);
                        i.putExtra("valid_sizes", validSizes);
                        i.putExtra("customTargetingKeys", targetParamsKeys);
                        i.putExtra("customTargetingValues", targetParamsValues);

                        caller.asActivity().startActivity(i);
                    }
                });
            }


        }
    }

    /**
     * Amazon APS bid followed by a MoPub load. The APS request for the slot runs first; on success
     * its keywords are set on the MoPubInterstitial and MoPub loads, with the result going to
     * MoPubInterstitialListener. On APS failure, status 2 goes to the status listener directly
     * from the APS callback.
     */
    public void createMoPubInterstitial(final String name,
                                        final WithInterstitialRequest caller,
                                        final String adUnitIdFinal,
                                        final String slotIdFinal,
                                        final AdStatusListener onRequestComplete) {

        testingHelper.test(300, MirabexAppUtils.isShowingAd(), AdLibType.APS_MOPUB, caller, name);

        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            logger.i("Creating ad request for : " + name);
            // Created with the caller's activity at request time and kept in the holder, so
            // displayMoPubInterstitial can later show this same object.
            MoPubInterstitial interstitialFinal = new MoPubInterstitial(caller.asActivity(), adUnitIdFinal);

            MoPubInterstitialAdHolder adHolder = new MoPubInterstitialAdHolder();
            adHolder.interstitial = interstitialFinal;
            adHolder.caller = caller;
            adHolder.onRequestComplete=onRequestComplete;
            adHolder.adLibType = AdLibType.APS_MOPUB;
            adHolder.key = name;
            adHolder.onRequestComplete=onRequestComplete;

            intersititalRequestQueue.add(adHolder);

            // The listener is attached before any load can start, so onInterstitialLoaded and
            // onInterstitialFailed always reach this controller's queue.
            interstitialFinal.setInterstitialAdListener(getMoPubInterstitialListener());

            logger.i("Request interstitial. Name : " + name  + "");
            testingHelper.test(301, adHolder);
            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        DTBAdRequest adLoader = new DTBAdRequest();
                        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotIdFinal));

                        adLoader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                Log.e("APP", "Failed to load the ad" + adError.getMessage());
                                onRequestComplete.onStatusChanged(2);
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                interstitialFinal.setKeywords(dtbAdResponse.getMoPubKeywords());
                                interstitialFinal.load();
                            }
                        });

                        // Sent right after the APS load starts, status 11 gives the status
                        // listener a runnable that stops this APS request, so the request can be
                        // aborted while it is still pending.
                        onRequestComplete.onStatusChanged(11,
                        new Runnable() {
                            @Override
                            public void run() {
                                adLoader.stop();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * APS bid followed by an AdMob load. On APS success the response's rendering bundle is
     * attached as custom event extras for the APS AdMob adapter, and InterstitialAd.load reports
     * to AdMobInterstitialListener. On APS failure, status 2 is sent directly.
     */
    public void createAdMobInterstitial(final String name,
                                        final WithInterstitialRequest caller,
                                        final String adUnitIdFinal,
                                        final String slotIdFinal,
                                        final AdStatusListener onRequestComplete) {

        testingHelper.test(300, MirabexAppUtils.isShowingAd(), AdLibType.APS_ADMOB, caller, name);

        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            logger.i("Creating ad request for : " + name);
            AdMobInterstitialAdHolder adHolder = new AdMobInterstitialAdHolder();
            // No ad object exists yet; AdMobInterstitialListener.onAdLoaded stores the loaded
            // InterstitialAd here before display.
            adHolder.interstitial = null;
            adHolder.activity = caller;
            adHolder.caller = caller;
            adHolder.onRequestComplete=onRequestComplete;
            adHolder.adLibType = AdLibType.APS_ADMOB;
            adHolder.key = name;
            adHolder.onRequestComplete=onRequestComplete;

            intersititalRequestQueue.add(adHolder);

            logger.i("Request interstitial. Name : " + name  + "");
            testingHelper.test(301, adHolder);
            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        DTBAdRequest adLoader = new DTBAdRequest();
                        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotIdFinal));

                        adLoader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                Log.e("APP", "Failed to load the ad" + adError.getMessage());
                                onRequestComplete.onStatusChanged(2);
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                Bundle extras = dtbAdResponse.getRenderingBundle();
                                AdRequest adRequest = new AdRequest.Builder()
                                        .addCustomEventExtrasBundle(APSAdMobCustomInterstitialEvent.class, extras)
                                        .build();

                                InterstitialAd.load(
                                        caller.asActivity(),
                                        adUnitIdFinal,
                                        adRequest,
                                        getAdMobInterstitialListener()
                                );

                            }
                        });

                        // As with MoPub, status 11 carries a runnable that stops the pending APS
                        // request.
                        onRequestComplete.onStatusChanged(11,
                            new Runnable() {
                                @Override
                                public void run() {
                                    adLoader.stop();
                                }
                            });
                    }
                });
            }
        }
    }

    /**
     * APS bid followed by a Google Ad Manager load. DTBAdUtil turns the APS response into an
     * AdManagerAdRequest builder carrying the bid, and the result goes to GAMInterstitialListener.
     * An APS failure reports status 2 without logging.
     */
    public void createGAMInterstitial(final String name,
                                      final WithInterstitialRequest caller,
                                      final String adUnitIdFinal,
                                      final String slotIdFinal,
                                      final AdStatusListener onRequestComplete) {

        testingHelper.test(300, MirabexAppUtils.isShowingAd(), AdLibType.APS_GAM, caller, name);

        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            logger.i("Creating ad request for : " + name);
            GAMInterstitialAdHolder adHolder = new GAMInterstitialAdHolder();
            adHolder.activity = caller;
            adHolder.caller = caller;
            adHolder.onRequestComplete=onRequestComplete;
            adHolder.adLibType = AdLibType.APS_GAM;
            adHolder.key = name;
            adHolder.onRequestComplete=onRequestComplete;

            intersititalRequestQueue.add(adHolder);

            logger.i("Request interstitial. Name : " + name  + "");
            testingHelper.test(301, adHolder);
            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {

                        DTBAdRequest adLoader = new DTBAdRequest();
                        adLoader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotIdFinal));

                        adLoader.loadAd(new DTBAdCallback() {
                            @Override
                            public void onFailure(AdError adError) {
                                onRequestComplete.onStatusChanged(2);
                            }

                            @Override
                            public void onSuccess(DTBAdResponse dtbAdResponse) {
                                AdManagerAdRequest.Builder adManagerBuilder = DTBAdUtil.INSTANCE.createAdManagerAdRequestBuilder(dtbAdResponse);

                                AdManagerAdRequest adRequest = adManagerBuilder.build();

                                AdManagerInterstitialAd.load(
                                        caller.asActivity(),
                                        adUnitIdFinal,
                                        adRequest,
                                        getGAMInterstitialListener());
                            }
                        });
                        // Status 11 with a stop runnable for the APS request, as in the other APS
                        // paths.
                        onRequestComplete.onStatusChanged(11,
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        adLoader.stop();
                                    }
                                });
                    }
                });
            }
        }
    }

    /**
     * Nimbus request that loads and renders in one step: showBlockingAd runs on the current
     * screen's posted runnable, and NimbusInterstitialListener gets first the auction response and
     * then the rendered controller. The holder is queued under NIMBUS so onAdResponse and onError
     * can pop it.
     */
    public void createNimbusInterstitial(final String name,
                                         final WithInterstitialRequest caller,
                                         final String nimbusKey,
                                         final AdStatusListener onRequestComplete) {

        testingHelper.test(300, MirabexAppUtils.isShowingAd(), AdLibType.APS_GAM, caller, name);

        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            logger.i("Creating ad request for : " + name);
            NimbusInterstitialAdHolder adHolder = new NimbusInterstitialAdHolder();
            adHolder.activity = caller;
            adHolder.caller = caller;
            adHolder.onRequestComplete=onRequestComplete;
            adHolder.adLibType = AdLibType.NIMBUS;
            adHolder.key = name;
            adHolder.onRequestComplete=onRequestComplete;

            intersititalRequestQueue.add(adHolder);

            logger.i("Request interstitial. Name : " + name  + "");
            testingHelper.test(301, adHolder);
            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {

                        NimbusRequest request = NimbusRequest.forInterstitialAd("");
                        NimbusAdManager manager = new NimbusAdManager();
                        manager.showBlockingAd(request, caller.asActivity(), getNimbusListener());

                    }
                });
            }
        }
    }

    /**
     * WideOrbit preroll interstitial. The ad object is initialized against the current screen from
     * getActivity(), not the caller, so a current screen must be set when this runs. The listener
     * is attached, the holder queued, and getPrerollData is posted through the current screen.
     */
    public void createWideOrbitInterstitial(final String name,
                                            final WithInterstitialRequest caller,
                                            final String sidFinal ,
                                            final String sourceFinal ,
                                            final AdStatusListener onRequestComplete) {
        if (MirabexAppUtils.isShowingAd()) {
            logger.i("Already showing ad " + name);
            caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    onRequestComplete.onStatusChanged(2);
                }
            });
        } else {
            logger.i("Creating ad request for " + name);
            final WideOrbitInterstitialAd interstitial = new WideOrbitInterstitialAd(appContext);
            // The ClosableEntity passed here always reports itself open.
            interstitial.initialize(getActivity().asActivity(),new ClosableEntity() {
                @Override
                public boolean isClosed() {
                    return false;
                }
            });

            final WideOrbitInterstitialAdHolder holder = new WideOrbitInterstitialAdHolder();
            holder.key = name;
            holder.onRequestComplete = onRequestComplete;
            holder.caller = caller;
            holder.adLibType = AdLibType.WIDE_ORBIT;
            holder.interstitial = interstitial;
            holder.sid = sidFinal;
            holder.source = sourceFinal;

            holder.interstitial.setListener(getWideOrbitInterstitialListener());

            intersititalRequestQueue.add(holder);

            logger.i("Request interstitial. Name: " + name);
            testingHelper.test(301, holder);

            if (activity != null) {
                activity.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        interstitial.getPrerollData(appContext, sidFinal, sourceFinal );
                    }
                });
            }
        }
    }

    /**
     * Computes how many milliseconds of the interstitial request timeout are left. The server
     * value is in seconds and 0 means 60000 ms; the first call stores a start time in default
     * preferences, and later calls subtract the time elapsed since it. Example: a 30 s timeout
     * with a start stored 12000 ms ago gives 30000 − 12000 = 18000. Also sends status 11, and
     * needs the current screen for preferences.
     */
    private int requestTimeoutInMillis(final AdStatusListener onRequestComplete){
        int requestInterstitialTimeoutMillis = adManager.getAdMaster().getRequestInterstitialTimeout() * 1000;
        if (requestInterstitialTimeoutMillis == 0) {
            requestInterstitialTimeoutMillis = 60000;
        }

        onRequestComplete.onStatusChanged(11);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity.asActivity());
        long requestStart = pref.getLong("ad_request_start_in_millis", -1);

        if (requestStart == -1) {
            long requestStartMillis = System.currentTimeMillis();
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.asActivity()).edit();
            editor.putLong("ad_request_start_in_millis", requestStartMillis);
            editor.apply();
        } else {
            requestInterstitialTimeoutMillis = (int) (requestInterstitialTimeoutMillis - (System.currentTimeMillis() - requestStart));
        }

        return requestInterstitialTimeoutMillis;
    }

    /**
     * Each factory builds a fresh listener bound to the application context and this controller,
     * so per-listener fields such as a stored ad object belong to a single load.
     */
    private MoPubInterstitialListener getMoPubInterstitialListener() {
        return new MoPubInterstitialListener(appContext, this);
    }

    private AdMobInterstitialListener getAdMobInterstitialListener() {
        return new AdMobInterstitialListener(appContext, this);
    }

    private GAMInterstitialListener getGAMInterstitialListener() {
        return new GAMInterstitialListener(appContext, this);
    }

    private NimbusInterstitialListener getNimbusListener() {
        return new NimbusInterstitialListener(appContext, this);
    }

    private DoubleClickInterstitialListener getDoublecClickInterstitialListener() {
        return new DoubleClickInterstitialListener(appContext, this);
    }

    private WideOrbitInterstitialListener getWideOrbitInterstitialListener() {
        return new WideOrbitInterstitialListener(appContext, this);
    }

    /**
     * Watchdog: cancels any earlier one, then after 45 s posts reportClosed(ANY) on the given
     * handler so the oldest displayed ad counts as closed, and uploads the last saved logs. Load
     * listeners cancel it under the controller lock when an ad arrives first.
     */
    public void startAdditionalInterstitialTimer(final Context context, final HandlerWrapper handler) {
        synchronized (this) {
            cancelAdditionalInterstitialTimer();
            autoCloseTimer = new Timer();
            autoCloseTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    Log.i("InterstitialController", "Run additonal autoCloseTimer");

                    // Logs can only be collected when the SAVE_LAST logger is a SaveLastLogger;
                    // any throwable is caught here so the close below still runs.
                    String lastLogs = null;
                    try {
                        com.axhive.logging.Log logger = LogFactory.getBy(LogFactory.LogNames.SAVE_LAST);
                        if (logger != null  && logger instanceof SaveLastLogger) {
                            lastLogs = ((SaveLastLogger)logger).getLastLogs();
                        }
                    } catch (Throwable th) {
                        InterstitialController.this.logger.e("Get last logs from additional autoCloseTimer", th);
                    }

                    // reportClosed is posted to the handler rather than run on the Timer thread,
                    // so the close and its status callbacks happen where the handler runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reportClosed(AdLibType.ANY, "resune", context);
                        }
                    });

                    // Upload happens only when a station profile has a non-empty log URL and logs
                    // were collected. The logs are Base64-encoded without line wrapping and sent
                    // as "log_file" with log_type "app"; both outcomes are only logged.
                    String postUrl = dataManager.getStationProfile() != null ? dataManager.getStationProfile().getAppLogUrl() : null;
                    if (!TextUtils.isEmpty(postUrl) && !TextUtils.isEmpty(lastLogs)) {
                        ArrayList params = new ArrayList<>();
                        params.add(new Pair("log_type", "app"));
                        String encodedLogs = Base64.encodeToString(lastLogs.getBytes(), Base64.NO_WRAP);
                        MirabexHttpUtils mirabexHttpUtilsFinal = mirabexHttpUtils;
                        mirabexHttpUtilsFinal.uploadAudio(postUrl, params, encodedLogs, "log_file", handler,
                                new RunnableWithParams<UploadAudioResultParser.UploadAudioResult>() {
                                    @Override
                                    public void run() {
                                        logger.i("Send logs result : (" + getParam().getResultCode() + ") " + getParam().getResultDescription());
                                    }
                                },
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        logger.i("Fail to send last logs");
                                    }
                                });
                    }
                }

            }, ADDITONAL_TIMER_DELAY);
        }
    }

    /**
     * Not synchronized here; listeners wrap it in synchronized(manager) and
     * startAdditionalInterstitialTimer calls it under the same lock.
     */
    public void cancelAdditionalInterstitialTimer() {
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }
    }

    /**
     * Treats the return of the screen as the close of the oldest displayed ad of any library; with
     * an empty close queue it only logs.
     */
    public void resume(Context context) {
        reportClosed(AdLibType.ANY, "resume", context);
    }

    /**
     * Replaces the screen used for every posted load and poll request; setting null stops new
     * loads from starting.
     */
    public void setCurrentActivity(WithInterstitialRequest activity) {
        testingHelper.test(317, this.activity, activity);
        this.activity = activity;
    }

	@Override
	public int getName() {
		return 1;
	}

	@Override
	public boolean isInitialized() {
		return initialized;
	}

	@Override
	public void configure(Context context, Object param) {
		
	}

	public InterstitialPreferences prefs() {
		return interstitialPreferences;
	}

    public WithInterstitialRequest getActivity() {
        return activity;
    }

    /**
     * Starts polling only if no timer exists, as a foreground sender start, so the first delay
     * comes from adInterstitialPool.
     */
    public void startPollIfNotRun() {
        testingHelper.test(325, pollTimer, pollState, pollDelay, false, true, prefs());
        if (pollTimer == null) {
            startPollTimer(false, true);
        }
    }

    /**
     * Restarts polling: stops any timer, decides whether the next expiry is skipped, picks the
     * first delay and schedules a countdown that ticks every 2000 ms. After a background start the
     * skip follows skipInterstitialAfterBackground; otherwise it is set only when both
     * skipInterstitialAfterVideo and showAdVideo are set.
     */
    public void startPollTimer(boolean fromBackground, boolean isSender) {

        logger.i("Maybe start pooling? from background : " + fromBackground + ", force : " + isSender);
        testingHelper.test(324, pollTimer, pollState, pollDelay, fromBackground, isSender, prefs());

        stopPollTimer();

        boolean skipPlay = prefs().skipInterstitialAfterBackground().isIt();
        boolean skipInterstitalAfterVideo = prefs().skipInterstitialAfterVideo().isIt();
        boolean isVideo = prefs().showAdVideo().isIt();

        boolean skipPlayAfterVideo = skipInterstitalAfterVideo && isVideo;

        String logStr = "";


        boolean startAfterBackground = fromBackground;

        if (startAfterBackground) {

            skipNextInterstitialCall = skipPlay;

            logStr += "will " + (skipPlay ? "skip" : "show") + " next Ad after background. ";

        } else {
            logStr += (isVideo ? "Was video. " : "No video. ");
            logStr += (skipInterstitalAfterVideo ? "Skip first start. " : "Not first start - play");
            skipNextInterstitialCall = skipPlayAfterVideo;
        }

        // A non-sender, non-background start uses adInterstitialShowDelay in seconds times 1000
        // (30 becomes 30000); other starts use adInterstitialPool unscaled, which the 2000 ms tick
        // treats as milliseconds.
        if (!isSender && !startAfterBackground) {
            pollDelay = prefs().adInterstitialShowDelay().get() * 1000;
        } else {
            pollDelay = prefs().adInterstitialPool().get();
        }

        boolean onceDisplayed = prefs().adInterstitialOnceDisplayed().get();

        // If the chosen delay is not positive and no interstitial has been requested yet, the show
        // delay is used so the first one is still scheduled.
        if (pollDelay <= 0 && !onceDisplayed) {
            pollDelay = prefs().adInterstitialShowDelay().get() * 1000;
        }

        testingHelper.test(326, pollState, pollDelay, fromBackground, isSender, prefs());


        // The timer starts when the delay is positive or no interstitial has been requested yet.
        // With a delay of 0 the first tick gives −2000, which is at most 500, so the request fires
        // at once; otherwise no timer runs and pollState stays POLL_NOT_STARTED from
        // stopPollTimer.
        if (pollDelay > 0 || !onceDisplayed) {
            logStr += (startAfterBackground ? "Use poll = " : "Use delay =") + pollDelay;
            logger.i("Timer: Start autoCloseTimer For : " + logStr);

            pollState = POLL_WAIT_AND_REQUEST;

            testingHelper.test(327, POLL_WAIT_AND_REQUEST, pollDelay, fromBackground, isSender, prefs());

            // First tick after 2000 ms, then every 2000 ms, on the Timer's own thread.
            pollTimer = new Timer("InterstitialPollTimer");
            pollTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    switch (pollState) {
                        // Reached on the tick after a request fires or is skipped: a positive
                        // adInterstitialPool restarts the countdown from that value, and anything
                        // else cancels the timer from inside its own task.
                        case POLL_NOT_STARTED:
                            logger.i("Start pooling");
                            long delay = prefs().adInterstitialPool().get();
                            if (delay > 0) {
                                pollState = POLL_WAIT_AND_REQUEST;
                                pollDelay = delay;
                                testingHelper.test(328, delay, pollState, pollDelay, prefs());
                            } else {
                                testingHelper.test(328, delay, pollState, pollDelay, prefs());
                                stopPollTimer();
                            }
                            break;
                        // Counts down 2000 per tick and fires at 500 or below. Example: 10000
                        // gives 8000, 6000, 4000, 2000, 0 and fires on the fifth tick, about 10 s
                        // after start; 9000 gives 7000 … 1000, −1000 and also fires on the fifth
                        // tick.
                        case POLL_WAIT_AND_REQUEST:
                            pollDelay -= 2000;
                            logger.i("Timer: " + pollDelay + " before call!");

                            testingHelper.test(328, pollState, pollDelay, prefs());

                            if (pollDelay <= 500) {
                                // The skip flag is used up even if an alarm start would also have
                                // skipped. Skipped or not, the state returns to POLL_NOT_STARTED
                                // so the next tick reloads the interval.
                                boolean wasSkipNext = skipNextInterstitialCall;
                                boolean skipped = skipNextInterstitialCall;
                                if (skipNextInterstitialCall) {
                                    skipNextInterstitialCall = false;
                                    logger.i("Timer: skip interstitial calling!");
                                }
                                if (stateController.isStartedForAlarm()) {
                                    logger.i("Timer: skip next interstitial, beacuse : alarm.");
                                    skipped = true;
                                }
                                testingHelper.test(329, pollState, POLL_NOT_STARTED, pollDelay, prefs(), skipped, wasSkipNext, stateController.isStartedForAlarm());
                                if (!skipped) {
                                    logger.i("Timer: Time  to CALL Interstitial!!!");
                                    requestAdInterstitial(null, "InterstitialController, by polling");
                                }

                                pollState = POLL_NOT_STARTED;

                            }
                            break;
                        default:
                    }
                }
            }, 2000, 2000);

        }
    }

    public TestingHelper getTestingHelper() {
        return testingHelper;
    }

    /**
     * Marks an interstitial as once displayed before asking, even when no screen is set, which
     * changes the fallback in later startPollTimer calls. The posted runnable reads the current
     * screen when it runs, so a screen swapped in meanwhile gets the request.
     */
    private void requestAdInterstitial(final String adSync, final String tag) {
        prefs().adInterstitialOnceDisplayed().set(true);
        testingHelper.test(330, activity, prefs());

        if (activity != null) {
            activity.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    activity.requestAdInterstitial(adSync, tag);
                }
            });
        }
    }


    /**
     * Resets pollState even when no timer exists, so a later start or tick begins from a clean
     * state.
     */
    public void stopPollTimer() {
        testingHelper.test(323, pollTimer, pollState, POLL_NOT_STARTED);
        if (pollTimer != null) {
            logger.i("Timer : Pool autoCloseTimer was stopped.");
            pollTimer.cancel();
            pollTimer = null;
        }
        pollState = POLL_NOT_STARTED;
    }

    /**
     * Stops polling every time, but empties the queues and clears initialized only when
     * initialized, so a second dispose only stops the timer again.
     */
    @Override
    public synchronized void dispose() {
        testingHelper.test(318, initialized);
        stopPollTimer();
        if (initialized) {
            intersititalRequestQueue.clear();
            intersititalCloseQueue.clear();
            initialized = false;
        }
    }

    /**
     * Pops one displayed ad of libType (ANY takes the oldest). If one is found, the showing flag
     * is cleared and the close is posted through its caller: status 10 when the key contains
     * "interstitial", otherwise 6. With nothing to close it only logs and leaves the showing flag
     * as it is.
     */
    public void reportClosed(final int libType, final String name, final Context context) {

        final InterstitialController.InterstitialAdHolder holder = popCloseRequestForLibrary(libType);

        if (holder != null) {
            logger.i("Close (" + name + ") name : " + holder.key);

        } else {
            logger.i("Close (" + name + "), but there is no ads.");
        }

        if (holder != null) {
            MirabexAppUtils.setShowingAd(false, context);
            logger.i("Close (" + name + "): do on ad closed.");
            holder.caller.addAdRequest(new Runnable() {
                @Override
                public void run() {
                    if (holder.key.contains("interstitial")) {
                        holder.onRequestComplete.onStatusChanged(10);
                    } else {
                        holder.onRequestComplete.onStatusChanged(6);
                    }
                }
            });
        }
    }

    /**
     * Shows the MoPub ad only when it reports ready and the holder has an activity; otherwise
     * status 4 is sent and nothing enters the close queue.
     */
    private void displayMoPubInterstitial(InterstitialAdHolder holder_){
        MoPubInterstitialAdHolder holder = (MoPubInterstitialAdHolder) holder_;
        if (holder.interstitial.isReady() && holder.activity!=null) {
            logger.i("Try to show MoPub interstitial for :" + holder.key);

            testingHelper.test(311, holder.key, activity, holder);
            holder.interstitial.show();

            logger.i("Interstitial should be displayed : " + holder.key);

            // The ad counts as showing from this moment, and adding the holder to the close queue
            // is what lets a later dismissal, resume or watchdog call clear that flag.
            MirabexAppUtils.setShowingAd(true, holder.caller.asActivity().getApplicationContext());
            synchronized (InterstitialController.this) {
                intersititalCloseQueue.add(holder);
            }
            holder.onRequestComplete.onStatusChanged(5);
        } else {
            logger.w("fail to display, MoPub interstitial is not loaded, for name : " + holder.key);
            holder.onRequestComplete.onStatusChanged(4);
        }
    }

    /**
     * Same show sequence as MoPub: show on the holder's screen, mark an ad as showing, queue the
     * holder for closing under the controller lock, then send status 5. Without a screen only
     * status 4 is sent. Needs interstitial to have been stored by onAdLoaded.
     */
    private void displayAdMobInterstitial(InterstitialAdHolder holder_){
        AdMobInterstitialAdHolder holder = (AdMobInterstitialAdHolder) holder_;
        logger.i("Try to show AdMob interstitial for :" + holder.key);
        if (holder.activity!=null) {
            testingHelper.test(311, holder.key, activity, holder);
            holder.interstitial.show(holder.activity.asActivity());

            logger.i("Interstitial should be displayed : " + holder.key);
            MirabexAppUtils.setShowingAd(true, holder.caller.asActivity().getApplicationContext());
            synchronized (InterstitialController.this) {
                intersititalCloseQueue.add(holder);
            }
            holder.onRequestComplete.onStatusChanged(5);
        } else {
            holder.onRequestComplete.onStatusChanged(4);
        }
    }

    /**
     * Google Ad Manager variant of the AdMob display sequence; it relies on
     * GAMInterstitialListener having stored the loaded ad in the holder.
     */
    private void displayGAMInterstitial(InterstitialAdHolder holder_){
        GAMInterstitialAdHolder holder = (GAMInterstitialAdHolder) holder_;
        logger.i("Try to show AdMob interstitial for :" + holder.key);
        if (holder.activity!=null) {
            testingHelper.test(311, holder.key, activity, holder);
            holder.interstitial.show(holder.activity.asActivity());

            logger.i("Interstitial should be displayed : " + holder.key);
            MirabexAppUtils.setShowingAd(true, holder.caller.asActivity().getApplicationContext());
            synchronized (InterstitialController.this) {
                intersititalCloseQueue.add(holder);
            }
            holder.onRequestComplete.onStatusChanged(5);
        } else {
            holder.onRequestComplete.onStatusChanged(4);
        }
    }

    /**
     * Uses the holder's screen when set and the current screen otherwise; with neither, status 4
     * is sent and the ad stays unshown.
     */
    private void displayDoubleClickInterstitial(InterstitialAdHolder holder_){
        DoubleClickInterstitialAdHolder holder = (DoubleClickInterstitialAdHolder) holder_;
        logger.i("Try to show DoubleClick interstitial for :" + holder.key + ", ad unit id: " + holder.adUnitId );

        WithInterstitialRequest selectedActivity;
        
        if (holder.activity == null) {
            selectedActivity = activity;
        } else {
            selectedActivity = holder.activity;
        }
        
        if (selectedActivity != null) {
            testingHelper.test(311, holder.key, activity, holder);
            holder.interstitial.show(selectedActivity.asActivity());
            logger.i("Interstitial should be displayed : " + holder.key);
            MirabexAppUtils.setShowingAd(true, holder.caller.asActivity().getApplicationContext());
            synchronized (InterstitialController.this) {
                intersititalCloseQueue.add(holder);
            }
            holder.onRequestComplete.onStatusChanged(5);
        } else {
            holder.onRequestComplete.onStatusChanged(4);
        }
    }

    /**
     * Only a loaded WideOrbit ad is shown and queued for closing right away, but status 5 or 4
     * waits for a stop broadcast from the video activity whose "displayed" extra decides it. The
     * receiver unregisters itself on the first such broadcast.
     */
    private void displayWideOrbitInterstitial(InterstitialAdHolder holder_){
        final WideOrbitInterstitialAdHolder holder = (WideOrbitInterstitialAdHolder) holder_;
        if (holder.interstitial.isAdLoaded()) {
            logger.i("Try to show WideOrbit interstitial for :" + holder.key);
            holder.interstitial.show();
            logger.i("Interstitial should be displayed : " + holder.key);
            MirabexAppUtils.setShowingAd(true, holder.caller.asActivity().getApplicationContext());
            synchronized (InterstitialController.this) {
                intersititalCloseQueue.add(holder);
            }

            BroadcastReceiver stopReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    appContext.unregisterReceiver(this);
                    if (intent.getBooleanExtra("displayed", false)){
                        holder.onRequestComplete.onStatusChanged(5);
                    } else{
                        holder.onRequestComplete.onStatusChanged(4);
                    }
                }
            };

            IntentFilter stopFilter = new IntentFilter();
            stopFilter.addAction("com.mirabex.WNTQFM.VideoActivity.StopAction");
            MirabexAppUtils.registerReceiver(appContext, stopReceiver, stopFilter);
        } else {
            logger.w("fail to display, interstitial is not loaded, for name : " + holder.key);
            holder.onRequestComplete.onStatusChanged(4);
        }
    }

    /**
     * Dispatches on the holder's library code; NIMBUS and any other code do nothing here and send
     * no status, since Nimbus renders through showBlockingAd.
     */
    public void displayInterstitial(InterstitialAdHolder holder){
        switch (holder.adLibType){
            case AdLibType.DOUBLE_CLICK: displayDoubleClickInterstitial(holder); break;
            case AdLibType.APS_MOPUB: displayMoPubInterstitial(holder); break;
            case AdLibType.APS_GAM: displayGAMInterstitial(holder); break;
            case AdLibType.APS_ADMOB: displayAdMobInterstitial(holder); break;
            case AdLibType.WIDE_ORBIT: displayWideOrbitInterstitial(holder);break;
        }
    }

    /**
     * Drops both pending requests and displayed ads; later SDK results then find an empty queue
     * and only log, and reportClosed can no longer clear the showing flag for those ads.
     */
    public void clearRequestsQueue() {
        synchronized (this) {
            intersititalRequestQueue.clear();
            intersititalCloseQueue.clear();
        }
    }

    /**
     * Builds a place at provider index −1 so the first createInterstitial picks provider 0. The
     * key comes from the caller's class and the place name, and the ad type is looked up by name
     * in AdMaster, which must be non-null here.
     */
    public AdManager.AdInterstitialPlace createAdInterstitialPlace(String placeName, String adTypeName,
                                                                   WithInterstitialRequest caller) {
        AdManager.AdInterstitialPlace place = new AdManager.AdInterstitialPlace();
        place.setProviderIndex(-1);
        place.setCurrentProvider(null);
        place.setActivity(caller);
        place.setKey(AdBannerRequestController.placeKeyFrom(caller.getClass(), placeName));
        place.setAdTypeName(adTypeName);
        place.setAdType(adManager.getAdMaster().byName(adTypeName));
        return place;
    }

    /**
     * Each call moves the place to the next provider of its ad type, so a caller that gets a
     * failure calls again to go down the list. Example with three providers: index −1 becomes 0,
     * then 1, then 2, and the fourth call sees 3 ≥ 3, reports status 9 and resets to −1 so the
     * next call starts over at 0. Missing AdMaster, place, ad type or providers also gives status
     * 9.
     */
    public void createInterstitial(final AdManager.AdInterstitialPlace place,
                                   final AdStatusListener onRequestComplete) {
        if (adManager.getAdMaster() != null) {
            if (place != null && place.getAdType() != null && place.getAdType().hasProviders()) {
                // move on to the next provider of this ad type
                int providerIndex;
                if (place.getProviderIndex() < 0) {
                    providerIndex = 0;
                } else {
                    providerIndex = place.getProviderIndex() + 1;
                }
                AdMaster.AdProvider provider;
                if (providerIndex >= place.getAdType().getProviders().size()) {
                    providerIndex = -1;
                    provider = null;
                    onRequestComplete.onStatusChanged(9);
                } else {
                    provider = (AdMaster.AdProvider) place.getAdType().getProviders().get(providerIndex);
                }
                place.setProviderIndex(providerIndex);
                place.setCurrentProvider(provider);
                if (provider != null) {
                    // In Nimbus test mode the chosen provider object itself is renamed, so that
                    // provider takes the Nimbus branch on this call and on every later pass over
                    // it.
                    if (config.isEnabled("nimbusTestModeEnabled")) {
                        provider.setName(AdLibType.NAME_NIMBUS);
                    }
                    if (AdLibType.NAME_DOUBLE_CLICK.equalsIgnoreCase(provider.getName())) {
                        String adUnitId = provider.getParams().optString("interstitial_id");
                        // An ad type named "video" uses the direct Ad Manager load; every other
                        // type goes through DoubleClickAdInterstitialActivity. Both send the
                        // provider parameters without interstitial_id as targeting.
                        if (place.getAdTypeName().equals("video")) {
                            createDoubleClickAdVideoPreroll(place.getKey(), activity, adUnitId,
                                    DoubleClickUtils.filterOutParams(provider.getParams(), "interstitial_id"),
                                    onRequestComplete);
                        } else {
                            createDoubleClickAdInterstitial(place.getKey(), activity, adUnitId,
                                    DoubleClickUtils.filterOutParams(provider.getParams(), "interstitial_id"),
                                    DoubleClickUtils.getInterstitialSizes(provider.getParams()), onRequestComplete);
                        }
                    } else if (AdLibType.NAME_WIDE_ORBIT.equalsIgnoreCase(provider.getName())) {
                        String sid = provider.getParams().optString("sid");
                        String source = provider.getParams().optString("source");
                        createWideOrbitInterstitial(place.getKey(), activity, sid, source, onRequestComplete);
                    } else if (AdLibType.NAME_APS_MOPUB.equalsIgnoreCase(provider.getName())) {
                        final String adUnitId = provider.getParams().optString("app_id");
                        final String slotId = provider.getParams().optString("slot_id");
                        String apsAppId = provider.getParams().optString("aps_app_id");
                        // A non-empty aps_app_id is required. Without it the provider is removed
                        // from the ad type's list for good and status 2 is reported so the caller
                        // can go on to the next one.
                        if (apsAppId != null && !apsAppId.isEmpty() && adUnitId != null && slotId != null) {
                            // Registers the APS app id with the place's activity and switches APS
                            // testing off before any APS bid is made.
                            AdRegistration.getInstance(apsAppId, place.getActivity().asActivity());
                            AdRegistration.enableTesting(false);
                            SdkConfiguration.Builder builder = new SdkConfiguration.Builder(adUnitId);
                            // MoPub is initialized on each request with the app_id value, and the
                            // request is made only in the completion callback, so
                            // createMoPubInterstitial runs after initialization.
                            MoPub.initializeSdk(activity.asActivity(), builder.build(),
                                    new SdkInitializationListener() {
                                        @Override
                                        public void onInitializationFinished() {
                                            createMoPubInterstitial(place.getKey(), activity, adUnitId, slotId,
                                                    onRequestComplete);
                                        }
                                    });
                        } else {
                            place.getAdType().getProviders().remove(provider);
                            onRequestComplete.onStatusChanged(2);
                        }
                    } else if (AdLibType.NAME_APS_ADMOB.equalsIgnoreCase(provider.getName())) {
                        String adUnitId = provider.getParams().optString("app_id");
                        String slotId = provider.getParams().optString("slot_id");
                        String apsAppId = provider.getParams().optString("aps_app_id");
                        if (apsAppId != null && !apsAppId.isEmpty() && adUnitId != null && slotId != null) {
                            AdRegistration.getInstance(apsAppId, place.getActivity().asActivity());
                            AdRegistration.enableTesting(false);
                            createAdMobInterstitial(place.getKey(), activity, adUnitId, slotId, onRequestComplete);
                        } else {
                            place.getAdType().getProviders().remove(provider);
                            onRequestComplete.onStatusChanged(2);
                        }
                    } else if (AdLibType.NAME_APS_GAM.equalsIgnoreCase(provider.getName())) {
                        String adUnitId = provider.getParams().optString("app_id");
                        String slotId = provider.getParams().optString("slot_id");
                        String apsAppId = provider.getParams().optString("aps_app_id");
                        if (apsAppId != null && !apsAppId.isEmpty() && adUnitId != null && slotId != null) {
                            AdRegistration.getInstance(apsAppId, place.getActivity().asActivity());
                            AdRegistration.enableTesting(false);
                            createGAMInterstitial(place.getKey(), activity, adUnitId, slotId, onRequestComplete);
                        } else {
                            place.getAdType().getProviders().remove(provider);
                            onRequestComplete.onStatusChanged(2);
                        }
                    } else if (AdLibType.NAME_NIMBUS.equalsIgnoreCase(provider.getName())) {
                        // The provider's ad_position parameter is passed to
                        // createNimbusInterstitial.
                        String adPosition = provider.getParams().optString("ad_position");
                        createNimbusInterstitial(place.getKey(), activity, adPosition, onRequestComplete);
                    } else {
                        // Unknown provider names are removed from the list and reported as status
                        // 2, so the caller's next call moves on.
                        place.getAdType().getProviders().remove(provider);
                        onRequestComplete.onStatusChanged(2);
                    }
                }
            } else {
                // Also covers a place whose ad type has no providers left, for example after every
                // provider was removed as unusable.
                LogFactory.get().e("Create interstitial fail, problems with place=" + place);
                onRequestComplete.onStatusChanged(9);
            }
        } else {
            LogFactory.get().e("Create interstitial fail, adMaster is null" + place);
            onRequestComplete.onStatusChanged(9);
        }
    }

    /**
     * Load callback for the direct Ad Manager path. Both Google paths queue holders under
     * DOUBLE_CLICK, so this callback pops the oldest DOUBLE_CLICK holder whichever path queued it.
     */
    public class DoubleClickInterstitialListener extends AdManagerInterstitialAdLoadCallback
            implements AdInterstitialListener {
        private Context context;
        private InterstitialController manager;

        public DoubleClickInterstitialListener(final Context context, final InterstitialController manager) {
            this.context = context;
            this.manager = manager;
        }

        /**
         * Marks the oldest DOUBLE_CLICK request as failed and posts status 2 through its caller;
         * with nothing queued it only records and logs.
         */
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            InterstitialController.InterstitialAdHolder holder = manager
                    .popInterstitalRequestForLibrary(AdLibType.DOUBLE_CLICK);
            if (holder != null && holder instanceof DoubleClickInterstitialAdHolder) {
                final InterstitialController.DoubleClickInterstitialAdHolder holder_ =
                        (InterstitialController.DoubleClickInterstitialAdHolder) holder;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = false;
                manager.log().w("Fail to receive ad: name = " + holder_.key + " adUnitId = " + holder_.adUnitId
                        + ", reason = " + loadAdError);
                manager.getTestingHelper().test(307, manager, holder_, loadAdError);
                if (holder_.onRequestComplete != null) {
                    manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) for : " + holder_.key);
                    holder_.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            holder_.onRequestComplete.onStatusChanged(2);
                        }
                    });
                }
            } else {
                manager.getTestingHelper().test(307, manager, null, loadAdError);
                manager.log().w("Fail to receive ad: Request queue for AdMarvel is Empty!!!, reason: " + loadAdError);
            }
        }

        /**
         * Stores the loaded ad in the holder and asks the status listener with status 1. Only a
         * return of 101 displays it now; otherwise the ad stays in the holder, which is no longer
         * queued. The app-event listener is set after display and ignores every event.
         */
        @Override
        public void onAdLoaded(@NonNull final AdManagerInterstitialAd adManagerInterstitialAd) {
            super.onAdLoaded(adManagerInterstitialAd);

            final InterstitialController.InterstitialAdHolder holder = manager.popInterstitalRequestForLibrary(AdLibType.DOUBLE_CLICK);
            if (holder != null && holder instanceof DoubleClickInterstitialAdHolder) {
                final InterstitialController.DoubleClickInterstitialAdHolder holder_ =
                        (InterstitialController.DoubleClickInterstitialAdHolder) holder;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = true;

                holder_.interstitial = adManagerInterstitialAd;

                manager.log().i("Received ad:  name = " + holder_.key + ", adUnitId" + holder_.adUnitId);
                manager.getTestingHelper().test(308, holder_);
                holder.caller.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        if (holder_.onRequestComplete.onStatusChanged(1) == 101) {
                            manager.getTestingHelper().test(310, holder_.key, holder.caller, holder_);
                            manager.displayInterstitial(holder_);
                            adManagerInterstitialAd.setAppEventListener(new AppEventListener() {
                                @Override
                                public void onAppEvent(@NonNull String s, @NonNull String s1) {

                                }
                            });

                        } else {
                            manager.log().i("Ad was received but not displayed (maybe later?): " + holder_.key);
                        }
                    }
                });
            } else {
                manager.getTestingHelper().test(308, this);
                manager.log().i("Received ad:  Request queue is Empty!!!");
            }
        }

        @Override
        public int getType() {
            return AdLibType.DOUBLE_CLICK;
        }
    }

    /**
     * MoPub load and dismissal callbacks. The loaded MoPubInterstitial is kept so it can be
     * destroyed when dismissed.
     */
    public static class MoPubInterstitialListener implements AdInterstitialListener,
            MoPubInterstitial.InterstitialAdListener {
        private Context activity;
        private MoPubInterstitial interstitialActivity;
        private InterstitialController manager;

        public MoPubInterstitialListener(final Context activity, final InterstitialController manager) {
            this.activity = activity;
            this.manager = manager;
        }
	
		/**
		 * A load cancels the watchdog under the controller lock, pops the oldest APS_MOPUB holder,
		 * sends status 1 through the caller, and displays when the listener returns 101.
		 */
		@Override
		public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            manager.log().i("onMoPubActivityLaunched activity = " + activity.getClass().getName());
            synchronized (manager) {
                manager.cancelAdditionalInterstitialTimer();
            }
            manager.getTestingHelper().test(304, activity);
            this.interstitialActivity = interstitial;
            InterstitialController.InterstitialAdHolder holder_ = manager.popInterstitalRequestForLibrary(AdLibType.APS_MOPUB);
            if (holder_ != null && holder_ instanceof MoPubInterstitialAdHolder) {
                final MoPubInterstitialAdHolder holder = (InterstitialController.MoPubInterstitialAdHolder) holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = true;

                manager.log().i("Received MoPub ad:  name = " + holder.key);
                manager.getTestingHelper().test(308, holder);
                holder.caller.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.onRequestComplete.onStatusChanged(1) == 101) {
                            manager.getTestingHelper().test(310, holder.key, holder.caller, holder);
                            manager.displayInterstitial(holder);
                        } else {
                            manager.log().i("Ad was received but not displayed (maybe later?): " + holder.key);
                        }
                    }
                });
            } else {
                manager.log().i("Received ad:  Request queue is Empty!!!");
            }
		}

		/**
		 * Pops the oldest APS_MOPUB holder and posts status 2; with an empty queue nothing is
		 * logged or reported.
		 */
		@Override
		public void onInterstitialFailed(MoPubInterstitial interstitial,
				MoPubErrorCode errorCode) {
            InterstitialController.InterstitialAdHolder holder_ = manager
                    .popInterstitalRequestForLibrary(AdLibType.APS_MOPUB);
            if (holder_ != null && holder_ instanceof MoPubInterstitialAdHolder) {
                final InterstitialController.MoPubInterstitialAdHolder holder =
                        (InterstitialController.MoPubInterstitialAdHolder)holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = false;
                if (holder.onRequestComplete != null) {
                    manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) in MoPub for : " + holder.key);
                    holder.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            holder.onRequestComplete.onStatusChanged(2);
                        }
                    });
                }
            }
		}

		@Override
		public void onInterstitialShown(MoPubInterstitial interstitial) {
			
		}

		@Override
		public void onInterstitialClicked(MoPubInterstitial interstitial) {
            manager.log().i("onClickInterstitialAd");
		}

		/**
		 * Destroys the stored ad before reporting the APS_MOPUB close with the application
		 * context, which also clears the showing flag when a displayed holder is found.
		 */
		@Override
		public void onInterstitialDismissed(MoPubInterstitial interstitial) {
            manager.getTestingHelper().test(306);
            manager.log().i("onCloseInterstitialAd activity : " + (interstitialActivity==null ? "<ad activity is null>" : interstitialActivity.getClass().getName()));
            if (interstitialActivity != null) {
                interstitialActivity.destroy();
                interstitialActivity = null;
            }
            manager.reportClosed(AdLibType.APS_MOPUB, "Close listener", activity);
		}

        @Override
        public int getType() {
            return AdLibType.APS_MOPUB;
        }
    }

    /**
     * AdMob load callback; interstitialActivity keeps the loaded ad so the dismissal callback can
     * log and release it.
     */
    public static class AdMobInterstitialListener extends
            InterstitialAdLoadCallback implements AdInterstitialListener{
        private Context activity;
        private InterstitialAd interstitialActivity;
        private InterstitialController manager;

        public AdMobInterstitialListener(final Context activity, final InterstitialController manager) {
            this.activity = activity;
            this.manager = manager;
        }

        /**
         * Pops the oldest APS_ADMOB holder and posts status 2 with the load error logged; with an
         * empty queue nothing is reported.
         */
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            InterstitialController.InterstitialAdHolder holder_ = manager
                    .popInterstitalRequestForLibrary(AdLibType.APS_ADMOB);
            if (holder_ != null && holder_ instanceof AdMobInterstitialAdHolder) {
                final InterstitialController.AdMobInterstitialAdHolder holder =
                        (InterstitialController.AdMobInterstitialAdHolder)holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = false;
                if (holder != null && holder.onRequestComplete != null) {
                    manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) for : " + holder.key + " with error : " + loadAdError.toString() );
                    holder.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            holder.onRequestComplete.onStatusChanged(2);
                        }
                    });
                }
            }
        }

        /**
         * Cancels the watchdog, pops the oldest APS_ADMOB holder, stores the ad and sends status
         * 1. On 101 the ad is handed to the APS AdMob adapter and gets its full-screen callback
         * before it is displayed, so its dismissal can reach reportClosed.
         */
        @Override
        public void onAdLoaded(@NonNull InterstitialAd value) {
            manager.log().i("onAdMobActivityLaunched activity = " + activity.getClass().getName());
            synchronized (manager) {
                manager.cancelAdditionalInterstitialTimer();
            }
            manager.getTestingHelper().test(304, activity);
            this.interstitialActivity = value;

            InterstitialController.InterstitialAdHolder holder_ = manager.popInterstitalRequestForLibrary(AdLibType.APS_ADMOB);
            if (holder_ != null && holder_ instanceof AdMobInterstitialAdHolder) {
                final InterstitialController.AdMobInterstitialAdHolder holder =
                        (InterstitialController.AdMobInterstitialAdHolder) holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = true;
                holder.interstitial = value;
                manager.log().i("Received adMob ad:  name = " + holder.key);
                manager.getTestingHelper().test(308, holder);
                holder.caller.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.onRequestComplete.onStatusChanged(1) == 101) {
                            manager.getTestingHelper().test(310, holder.key, holder.caller, holder);
                            APSAdMobCustomInterstitialEvent.setAdMobInterstitial(value);
                            value.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdShowedFullScreenContent() {
                                    super.onAdShowedFullScreenContent();
                                    manager.log().i("onAdShowedFullScreenContent activity : " +
                                            (interstitialActivity == null ? "<ad activity is null>" :
                                                    interstitialActivity.getClass().getName()));
                                }

                                // Dismissal clears the stored ad and closes one APS_ADMOB entry
                                // from the close queue with the application context.
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                    manager.getTestingHelper().test(306);
                                    manager.log().i(
                                            "onCloseInterstitialAd activity : " +
                                                    (interstitialActivity == null ? "<ad activity is null>" :
                                                            interstitialActivity.getClass().getName()));

                                    if (interstitialActivity != null) {
                                        interstitialActivity = null;
                                    }

                                    manager.reportClosed(AdLibType.APS_ADMOB, "Close listener", activity);
                                }

                            });

                            manager.displayInterstitial(holder);

                        } else {
                            manager.log().i("Ad was received but not displayed (maybe later?): " + holder.key);
                        }
                    }
                });
            } else {
                manager.log().i("Received ad:  Request queue is Empty!!!");
            }
        }

        @Override
        public int getType() {
            return AdLibType.APS_ADMOB;
        }
    }

    /**
     * Google Ad Manager load callback for APS bids. It sets no full-screen content callback, so a
     * shown GAM ad leaves the close queue only through a reportClosed call made elsewhere, such as
     * resume or the watchdog.
     */
    public static class GAMInterstitialListener extends AdManagerInterstitialAdLoadCallback
    implements AdInterstitialListener{
        private Context activity;
        private AdManagerInterstitialAd interstitialActivity;
        private InterstitialController manager;

        public GAMInterstitialListener(final Context activity, final InterstitialController manager) {
            this.activity = activity;
            this.manager = manager;
        }

        /**
         * Cancels the watchdog, pops the oldest APS_GAM holder, stores the ad in it and sends
         * status 1; on 101 the ad is displayed.
         */
        @Override
        public void onAdLoaded(@NonNull AdManagerInterstitialAd adManagerInterstitialAd) {
            super.onAdLoaded(adManagerInterstitialAd);
            manager.log().i("onGAMActivityLaunched activity = " + activity.getClass().getName());
            synchronized (manager) {
                manager.cancelAdditionalInterstitialTimer();
            }
            manager.getTestingHelper().test(304, activity);
            InterstitialController.InterstitialAdHolder holder_ = manager.popInterstitalRequestForLibrary(AdLibType.APS_GAM);
            if (holder_ != null && holder_ instanceof GAMInterstitialAdHolder) {
                final InterstitialController.GAMInterstitialAdHolder holder =
                        (InterstitialController.GAMInterstitialAdHolder) holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = true;
                holder.interstitial = adManagerInterstitialAd;
                manager.log().i("Received GAM ad:  name = " + holder.key);
                manager.getTestingHelper().test(308, holder);
                holder.caller.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.onRequestComplete.onStatusChanged(1) == 101) {
                            manager.getTestingHelper().test(310, holder.key, holder.caller, holder);
                            manager.displayInterstitial(holder);

                        } else {
                            manager.log().i("Ad was received but not displayed (maybe later?): " + holder.key);
                        }
                    }
                });
            } else {
                manager.log().i("Received ad:  Request queue is Empty!!!");
            }
        }

        /**
         * Pops the oldest APS_GAM holder and posts status 2 with the load error; with an empty
         * queue nothing is reported.
         */
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            InterstitialController.InterstitialAdHolder holder_ = manager
                    .popInterstitalRequestForLibrary(AdLibType.APS_GAM);
            if (holder_ != null && holder_ instanceof GAMInterstitialAdHolder) {
                final InterstitialController.GAMInterstitialAdHolder holder =
                        (InterstitialController.GAMInterstitialAdHolder)holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = false;
                if (holder != null && holder.onRequestComplete != null) {
                    manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) for : " + holder.key
                            + " with error : " + loadAdError.toString());
                    holder.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            holder.onRequestComplete.onStatusChanged(2);
                        }
                    });
                }
            }
        }

        @Override
        public int getType() {
            return AdLibType.APS_GAM;
        }
    }

    /**
     * Nimbus callbacks. responseHolder remembers the holder popped in onAdResponse so the rendered
     * controller's event listener can report status 5 for it later. Nimbus holders do not enter
     * the close queue, and a 101 answer only reaches the testing hook.
     */
    public static class NimbusInterstitialListener implements AdInterstitialListener, NimbusAdManager.Listener {
        private Context activity;
        private AdManagerInterstitialAd interstitialActivity;
        private InterstitialController manager;
        private InterstitialController.InterstitialAdHolder responseHolder;

        public NimbusInterstitialListener(final Context activity, final InterstitialController manager) {
            this.activity = activity;
            this.manager = manager;
        }

        /**
         * Attaches an event listener to the rendered ad; its LOADED event reports status 5
         * directly rather than through the caller, and its errors are ignored.
         */
        @Override
        public void onAdRendered(@NonNull AdController adController) {
                adController.listeners.add(new AdController.Listener() {
                @Override
                    public void onAdEvent(AdEvent adEvent) {
                        InterstitialController.InterstitialAdHolder holder_ = responseHolder;
                        if (holder_ != null && holder_ instanceof NimbusInterstitialAdHolder) {
                            if (adEvent == AdEvent.LOADED) {
                                holder_.onRequestComplete.onStatusChanged(5);
                            }
                        }
                    }
                    public void onError(@NonNull NimbusError nimbusError){}
                });

        }

        /**
         * Cancels the watchdog and pops the oldest NIMBUS holder, keeping it in responseHolder
         * even when null, then posts status 1 through the caller.
         */
        @Override
        public void onAdResponse(@NonNull NimbusResponse nimbusResponse) {
            manager.log().i("onNimbusActivityLaunched activity = " + activity.getClass().getName());
            synchronized (manager) {
                manager.cancelAdditionalInterstitialTimer();
            }
            manager.getTestingHelper().test(304, activity);
            InterstitialController.InterstitialAdHolder holder_ = manager.popInterstitalRequestForLibrary(AdLibType.NIMBUS);
            responseHolder = holder_;
            if (holder_ != null && holder_ instanceof NimbusInterstitialAdHolder) {
                final InterstitialController.NimbusInterstitialAdHolder holder =
                        (InterstitialController.NimbusInterstitialAdHolder) holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = true;
                manager.log().i("Received Nimbus ad:  name = " + holder.key);
                manager.getTestingHelper().test(308, holder);
                if (holder!=null) {
                    holder.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            if (holder.onRequestComplete.onStatusChanged(1) == 101) {
                                manager.getTestingHelper().test(310, holder.key, holder.caller, holder);

                            } else {
                                manager.log().i("Ad was received but not displayed (maybe later?): " + holder.key);
                            }
                        }
                    });
                }
            } else {
                manager.log().i("Received ad:  Request queue is Empty!!!");
            }
        }

        /**
         * Pops the oldest NIMBUS holder and posts status 2 with the error logged; with an empty
         * queue nothing is reported.
         */
        @Override
        public void onError(@NonNull NimbusError nimbusError) {
            InterstitialController.InterstitialAdHolder holder_ = manager
                    .popInterstitalRequestForLibrary(AdLibType.NIMBUS);
            if (holder_ != null && holder_ instanceof NimbusInterstitialAdHolder) {
                final InterstitialController.NimbusInterstitialAdHolder holder =
                        (InterstitialController.NimbusInterstitialAdHolder)holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = false;
                if (holder != null && holder.onRequestComplete != null) {
                    manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) for : " + holder.key
                            + " with error : " + nimbusError.toString());
                    holder.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            holder.onRequestComplete.onStatusChanged(2);
                        }
                    });
                }
            }
        }

        @Override
        public int getType() {
            return AdLibType.NIMBUS;
        }
    }

    /**
     * Receives the broadcasts from DoubleClickAdInterstitialActivity; the method type extra must
     * be present, because a switch on a null String throws. A received ad is treated as already
     * shown: the showing flag is set, the holder is queued for closing and status 5 is sent
     * directly. A close or a failure first unregisters the receiver from the delivering context,
     * then closes one DOUBLE_CLICK entry or posts status 2.
     */
    public class DoubleClickInterstitialBroadcast extends BroadcastReceiver {
        private Context context;
        private InterstitialController manager;

        public DoubleClickInterstitialBroadcast(final Context context, final InterstitialController manager) {
            this.context = context;
            this.manager = manager;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equalsIgnoreCase("doubleClickBroadcastAction")) {
                String methodType = intent.getStringExtra("doubleClickBroadcastMethodType");
                switch (methodType) {
                    case "doubleClickOnReceiveAd":
                        manager.log().i("onAdLoaded");
                        InterstitialController.InterstitialAdHolder holder_ = manager
                                .popInterstitalRequestForLibrary(AdLibType.DOUBLE_CLICK);
                        if (holder_ != null && holder_ instanceof DoubleClickInterstitialAdHolder) {
                            final InterstitialController.DoubleClickInterstitialAdHolder holder =
                                    (InterstitialController.DoubleClickInterstitialAdHolder) holder_;
                            holder_.isRequestComplete = true;
                            holder_.isRequestSuccess = true;
                            manager.log().i("Received ad:  name = " + holder.key);
                            MirabexAppUtils.setShowingAd(true, holder_.caller.asActivity().getApplicationContext());
                            synchronized (this) {
                                intersititalCloseQueue.add(holder_);
                            }
                            holder_.onRequestComplete.onStatusChanged(5);
                        } else {
                            manager.getTestingHelper().test(308, this);
                            manager.log().i("Received ad:  Request queue is Empty!!!");
                        }
                        break;
                    case "doubleClickOnCloseAd":
                        manager.getTestingHelper().test(306);
                        manager.log().i("onAdComplete");
                        // Unregistering before the close work ends this request's receiver, so a
                        // later broadcast goes only to a receiver registered for a newer request.
                        context.unregisterReceiver(this);
                        synchronized (manager) {
                            manager.reportClosed(AdLibType.DOUBLE_CLICK, "Complete listener", context);
                        }
                        break;
                    case "doubleClickOnFailToReceiveAd":
                        manager.log().i("onAdFailed");
                        // Unregistered before popping, so the failure is handled once even if the
                        // activity sends it again.
                        context.unregisterReceiver(this);
                        InterstitialController.InterstitialAdHolder holder2_ = manager
                                .popInterstitalRequestForLibrary(AdLibType.DOUBLE_CLICK);
                        if (holder2_ != null && holder2_ instanceof DoubleClickInterstitialAdHolder) {
                            final InterstitialController.DoubleClickInterstitialAdHolder holder =
                                    (InterstitialController.DoubleClickInterstitialAdHolder) holder2_;
                            holder.isRequestComplete = true;
                            holder.isRequestSuccess = false;
                            manager.log().w("Fail to receive ad: name = " + holder.key);
                            manager.getTestingHelper().test(307, manager, holder);
                            if (holder.onRequestComplete != null) {
                                manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) for : " + holder.key);
                                holder.caller.addAdRequest(new Runnable() {
                                    @Override
                                    public void run() {
                                        holder.onRequestComplete.onStatusChanged(2);
                                    }
                                });
                            }
                        } else {
                            manager.getTestingHelper().test(307, manager, null);
                            manager.log().w("Fail to receive ad: Request queue for DoubleClick is Empty!!!");
                        }

                }
            }
        }
    }

    /**
     * Listener for the WideOrbit ad, which reports through the Google AdListener callbacks. A load
     * sends status 1 and displays on 101, and a failure posts status 2. Opening cancels the
     * watchdog, and closing reports a WIDE_ORBIT close.
     */
    public class WideOrbitInterstitialListener extends AdListener implements AdInterstitialListener{
        private Context context;
        private InterstitialController manager;

        public WideOrbitInterstitialListener(final Context context, final InterstitialController manager) {
            this.context = context;
            this.manager = manager;
        }

        @Override
        public void onAdLoaded() {
            InterstitialController.InterstitialAdHolder holder_ = manager
                    .popInterstitalRequestForLibrary(AdLibType.WIDE_ORBIT);
            if (holder_ != null && holder_ instanceof WideOrbitInterstitialAdHolder) {
                final InterstitialController.WideOrbitInterstitialAdHolder holder =
                        (InterstitialController.WideOrbitInterstitialAdHolder)holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = true;
                manager.log().i("Received ad:  name = " + holder.key);
                manager.getTestingHelper().test(308, holder);
                holder.caller.addAdRequest(new Runnable() {
                    @Override
                    public void run() {
                        if (holder.onRequestComplete.onStatusChanged(1) == 101) {
                            manager.getTestingHelper().test(310, holder.key, holder.caller, holder);
                            manager.displayInterstitial(holder);
                        } else {
                            manager.log().i("Ad was received but not displayed (maybe later?): " + holder.key);
                        }
                    }
                });
            } else {
                manager.getTestingHelper().test(308, this);
                manager.log().i("Received ad:  Request queue is Empty!!!");
            }
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError wideOrbitError) {
            InterstitialController.InterstitialAdHolder holder_ = manager
                    .popInterstitalRequestForLibrary(AdLibType.WIDE_ORBIT);
            if (holder_ != null && holder_ instanceof WideOrbitInterstitialAdHolder) {
                final InterstitialController.WideOrbitInterstitialAdHolder holder =
                        (InterstitialController.WideOrbitInterstitialAdHolder)holder_;
                holder.isRequestComplete = true;
                holder.isRequestSuccess = false;
                manager.log().w("Fail to receive ad: name = " + holder.key + ", reason = " + wideOrbitError);
                manager.getTestingHelper().test(307, manager, holder, wideOrbitError);
                if (holder.onRequestComplete != null) {
                    manager.log().w("Before call holder.onRequestComplete(FAIL_TO_RECEIVE) for : " + holder.key);
                    holder.caller.addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            holder.onRequestComplete.onStatusChanged(2);
                        }
                    });
                }
            } else {
                manager.getTestingHelper().test(307, manager, null, wideOrbitError);
                manager.log().w("Fail to receive ad: Request queue for WideOrbit is Empty!!!" + ", reason: " + wideOrbitError);
            }
        }

        @Override
        public void onAdOpened() {
            // activity here is the controller's current screen, because this listener has no field
            // of that name.
            manager.log().i("onWideOrbitActivityLaunched activity = " + activity.getClass().getName());
            synchronized (manager) {
                manager.cancelAdditionalInterstitialTimer();
            }
            manager.getTestingHelper().test(304, activity);
            manager.log().i("onAdOpened WideOrbit InterstitialAd");
        }

        /**
         * Closes the oldest displayed WIDE_ORBIT entry, clearing the showing flag and posting the
         * close status when one is found.
         */
        @Override
        public void onAdClosed() {
            manager.getTestingHelper().test(306);
            manager.log().i("onAdClosed");
            manager.reportClosed(AdLibType.WIDE_ORBIT, "Close listener", context);
        }


        @Override
        public int getType() {
            return AdLibType.WIDE_ORBIT;
        }
    }
}
