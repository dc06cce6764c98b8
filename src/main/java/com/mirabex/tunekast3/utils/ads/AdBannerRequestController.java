/*
 * Builds banner ad views for named screen places, moves each place through its configured ad
 * providers in turn, and feeds the resulting load requests one at a time through a single
 * background worker. A caller first gets a place from createPlace. Then createBannerForPlace or
 * createBannerForPlaceInBlock picks the next provider and installs a matching wrapper view.
 * createListener and createAdBannerRequest then read that same current provider and wrapper, so
 * they must follow it and use the same place. createAdBannerRequest queues a typed request. The
 * worker hands it to the activity's addAdRequest and then blocks on the request's semaphore until
 * a listener wrapper releases it on load or failure, or until onPause or clearRequests releases
 * it.
 */
package com.mirabex.tunekast3.utils.ads;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.adsbynimbus.NimbusAdManager;
import com.adsbynimbus.NimbusError;
import com.adsbynimbus.openrtb.request.Format;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.request.NimbusRequest;
import com.adsbynimbus.request.NimbusResponse;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.modules.OneTrustHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.Pair;
import com.mirabex.tunekast3.utils.calculations.UiCalculations;
import com.amazon.admob_adapter.APSAdMobCustomBannerEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.axhive.logging.LogFactory;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.MoPubView;
import com.tritondigital.ads.BannerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Injected as one shared instance, so every screen's banner requests share one queue and one
 * worker thread; the static requestId counter is also global.
 */
@Singleton
public class AdBannerRequestController {
    /**
     * Incremented by getRequestId inside addRequest's synchronized block, so each queued request
     * gets a distinct, increasing id starting at 1.
     */
    private static int requestId;
    /**
     * Set true by addRequest right after it submits a worker run, and reset to false as soon as a
     * run starts; addRequest reads a true value as meaning an earlier submission has not started
     * yet.
     */
    private boolean executorIsDead = false;
    /**
     * Single-thread executor, so worker runs never overlap; each addRequest submits exactly one
     * run.
     */
    private ExecutorService executor;
    /**
     * Pending requests in arrival order; index 0 is the one a worker run is handling or about to
     * handle. Guarded by this object's monitor.
     */
    private ArrayList<AdBannerRequest> requests;

    /**
     * Worker body: each run handles at most one request, the head of the list, and blocks its
     * thread until that request's semaphore receives a permit.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Marks that a submitted run has begun; addRequest checks this flag before appending.
            executorIsDead = false;
            log("run");
            final AdBannerRequest localRequest;
            // The head is only read here, not removed; it stays in the list while in flight, and
            // addRequest's duplicate scan starts at index 1 so it leaves this entry alone.
            synchronized (AdBannerRequestController.this) {
                if (requests.size() > 0) {
                    localRequest = requests.get(0);
                } else {
                    localRequest = null;
                }
            }
            if (localRequest != null) {
                log("have request");
                // A request without an activity cannot be dispatched, so the else branch drops it
                // from the list without waiting on its semaphore.
                if (localRequest != null && localRequest.getActivity() != null) {
                    final AdBannerRequest finalLocalRequest = localRequest;
                    // The network call is handed to the activity's addAdRequest instead of running
                    // on this worker thread; the dispatch reads the request's libType and casts
                    // the request to the matching class, so libType and class must agree.
                    localRequest.getActivity().addAdRequest(new Runnable() {
                        @Override
                        public void run() {
                            int libType = finalLocalRequest.getLibType();
                            // The libType values match those returned by the wrapper classes
                            // below: 3 DoubleClick, 4 Triton, 7 MoPub, 8 AdMob, 9 GAM, 10 Nimbus;
                            // 255 hands the request, together with this controller, to
                            // testingHelper.
                            if (libType == 3) {
                                createDoubleClickRequest((DoubleClickBannerRequest) finalLocalRequest);
                            } else if (libType == 4) {
                                createTritonRequest((TritonAdBannerRequest) finalLocalRequest);
                            } else if (libType == 255) {
                                testingHelper.test(20009, libType, AdBannerRequestController.this, finalLocalRequest);
                            }else if (libType == 7) {
                                createMoPubRequest((MoPubBannerRequest) finalLocalRequest);
                            }else if (libType == 8) {
                                createAdMobRequest((AdMobBannerRequest) finalLocalRequest);
                            }else if (libType == 9) {
                                createGAMRequest((GAMBannerRequest) finalLocalRequest);
                            }else if (libType == 10) {
                                createNimbusRequest((NimbusBannerRequest) finalLocalRequest);
                            } else {
                                logger.e("RequestController: fail to create adRequest, unknown libType = " + libType + " localRequest : " + finalLocalRequest.toString());
                            }


                        }
                    });
                    try {
                        log("acquire");
                        // Blocks this worker until a listener wrapper releases the permit after a
                        // load or failure, or until onPause or clearRequests releases every queued
                        // request. The semaphore starts with zero permits, so the queue waits here
                        // until one release arrives.
                        localRequest.getSemaphore().acquire();
                        log("acquire-complete");
                    } catch (InterruptedException e) {
                        log_e("RequestControllerListener: Interrrupted. ", e);
                    }
                    synchronized (AdBannerRequestController.this) {
                        // The size check covers the case where onPause or clearRequests emptied
                        // the list while this run was waiting.
                        if (requests.size() > 0) {
                            requests.remove(localRequest);
                        }
                    }
                } else {
                    synchronized (AdBannerRequestController.this) {
                        requests.remove(localRequest);
                    }
                }
            } else {
                // Reached when duplicates were dropped or the queue was cleared after this run was
                // submitted, which leaves more runs than requests.
                log("no more requests");
            }
        }
    };

    /**
     * Created in the constructor for this class and passed to every listener wrapper, so wrapper
     * logs go through the same helper.
     */
    private AdLoggerHelper logger;

    @Inject
    private Config config;
    @Inject
    private TestingHelper testingHelper;
    @Inject
    private AdManager adManager;
    @Inject
    private UiCalculations uiCalculations;
    @Inject
    private OneTrustHelper oneTrustHelper;

    /**
     * Guice fills the injected fields after construction, so the constructor only sets up the
     * executor, the request list and the logger.
     */
    @Inject
    public AdBannerRequestController() {
        executor = Executors.newSingleThreadExecutor();
        requests = new ArrayList<AdBannerRequest>();
        logger = new AdLoggerHelper(AdBannerRequestController.class);
    }

    public void initialize() {
    }

	/**
	 * Releases a permit on every queued request so a worker blocked in acquire wakes and finishes
	 * its run, then empties the queue; requests that were never dispatched are discarded, not
	 * retried.
	 */
	public void onPause() {
		log("Pause");
		synchronized (this) {
			for (AdBannerRequest request : requests) {
				log("Clear request: " + request);
				if (request.getSemaphore() != null) {
					request.getSemaphore().release();
				}
			}
			requests.clear();
		}
	}

    /**
     * Pre-increment, so the first id is 1; the only caller is addRequest, which holds this
     * object's monitor.
     */
    private int getRequestId() {
        return ++requestId;
    }

    /**
     * Turns a place's current provider into a typed request and queues it. The listener must be
     * the object createListener returned for the same place and provider, because each branch
     * casts it to that provider's callback type. The place's wrapper must be the matching wrapper
     * class, since its view and viewType are cast too.
     */
    public void createAdBannerRequest(AdManager.AdBannerPlace adPlace, Object listener) {
        if (adPlace != null && adPlace.getAdType() != null) {
            AdMaster.AdProvider provider = adPlace.getCurrentProvider();
            if (provider != null) {
                // Test mode renames the provider object itself to nimbus, so the change stays on
                // that provider for every later call that reads it.
                if(config.isEnabled("nimbusTestModeEnabled")) {
                    provider.setName("nimbus");
                }
                AdBannerRequest request = null;
                if (provider.nameIs("google")) {
                    // The unit id comes from banner_id, and custom targeting is parsed from the
                    // target_params string.
                    String bannerId = provider.getParams().optString("banner_id");
                    HashMap<String, Object> customTargeting = MirabexAppUtils.createMapFromAdParameters(provider.getParams().optString("target_params"));
                    Map<String, String> params = DoubleClickUtils.filterOutParams(provider.getParams(), "banner_id");
                    // The listener must be an AdListener and the wrapper's view an
                    // AdManagerAdView, which is what createListener and the DoubleClick wrappers
                    // produce for this provider.
                    request = createDoubleClickBannerRequest(adPlace.getKey(), adPlace.getWrapper().getActivity(), customTargeting, params, bannerId, (AdListener) listener, (AdManagerAdView) adPlace.getWrapper().getAdView());
                    logger.i("ADM: Requesting Google banner (" + bannerId + ")");
                }else if (provider.nameIs("aps_mopub")) {
                    // optString yields an empty string for a missing key; the condition below
                    // skips the request only when aps_app_id is empty.
                    String appId = provider.getParams().optString("app_id");
                    String slotId = provider.getParams().optString("slot_id");
                    String apsAppId = provider.getParams().optString("aps_app_id");
                    ArrayList<String> validSizes = new ArrayList<>();
                    // valid_sizes is a JSON array of size strings such as 320x50; if it is absent
                    // or not an array, the exception is printed and the list stays empty, which
                    // later gives the loader a zero-length size array.
                    try {
                        JSONArray arr = provider.getParams().getJSONArray("valid_sizes");
                        for (int i = 0; i < arr.length(); i++) {
                            validSizes.add(arr.optString(i, ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(apsAppId != null && !apsAppId.isEmpty() && appId != null && slotId != null) {
                        log("Initialized APS");
                        // The ad registration is set up with aps_app_id on every request, and
                        // testing mode is switched off each time.
                        AdRegistration.getInstance(apsAppId, adPlace.getActivity().asActivity());
                        AdRegistration.enableTesting(false);
                        final SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(appId);
                        // The MoPub SDK is initialized with app_id before the request is built;
                        // the MoPubView and its viewType come from the place's wrapper, which must
                        // be a MoPubBannerWrapper.
                        MoPub.initializeSdk(adPlace.getWrapper().getActivity().asActivity(), configBuilder.build(), null);
                        request = createMoPubBannerRequest(adPlace.getKey(), adPlace.getWrapper().getActivity(), appId, slotId, (DTBAdCallback) listener, (MoPubView)adPlace.getWrapper().getAdView(), ((MoPubBannerWrapper) adPlace.getWrapper()).viewType, validSizes);
                        logger.i("ADM: Requesting MoPub banner ( " + appId + " )");
                    }
                }else if (provider.nameIs("aps_admob")) {
                    // Same parameter handling as the aps_mopub branch, but no second SDK is
                    // initialized; the wrapper must be an AdMobBannerWrapper holding an AdView.
                    String appId = provider.getParams().optString("app_id");
                    String slotId = provider.getParams().optString("slot_id");
                    String apsAppId = provider.getParams().optString("aps_app_id");
                    ArrayList<String> validSizes = new ArrayList<>();
                    try {
                        JSONArray arr = provider.getParams().getJSONArray("valid_sizes");
                        for (int i = 0; i < arr.length(); i++) {
                            validSizes.add(arr.optString(i, ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(apsAppId != null && !apsAppId.isEmpty() && appId != null && slotId != null) {
                        log("Initialized APS");
                        AdRegistration.getInstance(apsAppId, adPlace.getActivity().asActivity());
                        AdRegistration.enableTesting(false);
                        request = createAdMobBannerRequest(adPlace.getKey(), adPlace.getWrapper().getActivity(), appId, slotId, (DTBAdCallback) listener, (AdView) adPlace.getWrapper().getAdView(), ((AdMobBannerWrapper) adPlace.getWrapper()).viewType, validSizes);
                        logger.i("ADM: Requesting AdMob banner ( " + appId + " )");
                    }
                }else if (provider.nameIs("aps_gam")) {
                    // Same parameter handling again; here the wrapper must be a GAMBannerWrapper
                    // holding an AdManagerAdView.
                    String appId = provider.getParams().optString("app_id");
                    String slotId = provider.getParams().optString("slot_id");
                    String apsAppId = provider.getParams().optString("aps_app_id");
                    ArrayList<String> validSizes = new ArrayList<>();
                    try {
                        JSONArray arr = provider.getParams().getJSONArray("valid_sizes");
                        for (int i = 0; i < arr.length(); i++) {
                            validSizes.add(arr.optString(i, ""));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(apsAppId != null && !apsAppId.isEmpty() && appId != null && slotId != null) {
                        log("Initialized APS");
                        AdRegistration.getInstance(apsAppId, adPlace.getActivity().asActivity());
                        AdRegistration.enableTesting(false);
                        request = createGAMBannerRequest(adPlace.getKey(), adPlace.getWrapper().getActivity(), appId, slotId, (DTBAdCallback) listener, (AdManagerAdView) adPlace.getWrapper().getAdView(), ((GAMBannerWrapper) adPlace.getWrapper()).viewType, validSizes);
                        logger.i("ADM: Requesting GAM banner ( " + appId + " )");
                    }
                }else if (provider.nameIs("nimbus")) {
                    // The ad position comes from ad_position, or from the fixed test_banner name
                    // in test mode; an empty value creates no request, and that failure is logged
                    // below.
                    String nimbusBannerId = provider.getParams().optString("ad_position");
					if (config.isEnabled("nimbusTestModeEnabled")) {
						nimbusBannerId = "test_banner";
					}

                    if (nimbusBannerId != null && !nimbusBannerId.isEmpty()) {
                        // 1 = medium rectangle place, 0 = standard banner place
                        int  adPlaceForRequest;
                        // Example: a place created with type mrec requests 1 and gets the 300x250
                        // format in createNimbusRequest; any other type requests 0 and gets
                        // 320x50.
                        if(adPlace.getAdTypeName().equals("mrec")) {
                            adPlaceForRequest = 1;
                        } else {
                            adPlaceForRequest = 0;
                        }
                        request = createNimbusBannerRequest(adPlace.getKey(), adPlace.getWrapper().getActivity(), nimbusBannerId, (NimbusAdManager.Listener) listener, (ViewGroup) adPlace.getWrapper().getAdView(), adPlaceForRequest);
                    }

                }
                // The request is also null when an aps branch's parameters were incomplete, so
                // that case is logged as an unknown provider type as well.
                if(request != null){
                    addRequest(request);
                }else {
                    // Each failure path only logs; nothing is queued and no callback runs.
                    LogFactory.get().e("ADM: Fail to create Banner request, unknown provider type = " + provider.getName() + ", tag : " + adPlace.toString());
                }
            }else {
                LogFactory.get().e("ADM: Fail to create Banner request, no providers for type = " + adPlace.toString());
            }
        }else {
            LogFactory.get().e("ADM: Fail to create Banner request, ad place or ad type is null");
        }
    }

    /**
     * Each factory below only forwards its arguments to the matching request constructor;
     * addRequest assigns the id and the semaphore later.
     */
    private AdBannerRequest createDoubleClickBannerRequest(String key, WithInterstitialRequest activity, Map<String, Object> customTargeting, Map<String, String> params, String unitId, AdListener listener, AdManagerAdView adView){
        return new DoubleClickBannerRequest(key, customTargeting, params, unitId, activity, listener, adView);
    }

    private AdBannerRequest createMoPubBannerRequest(String key, WithInterstitialRequest activity, String adUnitId, String slotUUID, DTBAdCallback listener, MoPubView adView, int viewType, ArrayList<String> validSizes){
        return new MoPubBannerRequest(key, activity, adUnitId, slotUUID, listener, adView, viewType, validSizes);
    }

    private AdBannerRequest createAdMobBannerRequest(String key, WithInterstitialRequest activity, String adUnitId, String slotUUID, DTBAdCallback listener, AdView adView, int viewType, ArrayList<String> validSizes){
        return new AdMobBannerRequest(key, activity, adUnitId, slotUUID, listener, adView, viewType, validSizes);
    }

    private AdBannerRequest createGAMBannerRequest(String key, WithInterstitialRequest activity, String adUnitId, String slotUUID, DTBAdCallback listener, AdManagerAdView adView, int viewType, ArrayList<String> validSizes){
        return new GAMBannerRequest(key, activity, adUnitId, slotUUID, listener, adView, viewType, validSizes);
    }

    private AdBannerRequest createNimbusBannerRequest(String key, WithInterstitialRequest activity, String nimbusBannerId, NimbusAdManager.Listener listener, ViewGroup layout, int adPlace){
        return new NimbusBannerRequest(key, activity, nimbusBannerId, listener, layout, adPlace);
    }

    /**
     * Loads a Triton banner at once instead of queueing it: the listener wrapper is installed on
     * the view and loadAd is called on the request directly, so neither the worker nor the
     * duplicate check takes part.
     */
    public void createAndAddTritonBannerRequest(WithInterstitialRequest activity, BannerView.BannerListener listener, BannerView adBannerView, String tag) {
        TritonAdBannerRequest request = new TritonAdBannerRequest(activity, listener, adBannerView, tag);
        adBannerView.setListener(new TritonBannerListenerWrapper(request, request.getSemaphore(), testingHelper, logger));
        request.loadAd();
    }

    /**
     * Queues a request and schedules one worker run. Under the monitor it gives the request a
     * fresh semaphore and id, drops queued requests for the same banner, and appends the new one.
     */
    private void addRequest(AdBannerRequest request) {
        ArrayList<AdBannerRequest> requestsReleated;
        synchronized (this) {
            // A new zero-permit semaphore for each request: the worker's acquire waits for exactly
            // one release from a listener wrapper or a clear.
            request.setSemaphore(new Semaphore(0));
            request.setId(getRequestId());
            requestsReleated = new ArrayList<>();
            // Starts at 1, so this loop never removes the head, which a worker run may be waiting
            // on. Example: queue [A, B, C] where isSameAdBanner holds for C and the new request D
            // leaves [A, B, D].
            for (int i = 1; i < requests.size(); i++) {
                if (requests.get(i).isSameAdBanner(request)) {
                    requestsReleated.add(requests.get(i));
                }
            }
            // Removal happens after the scan, so the index loop is not disturbed by the list
            // shrinking.
            for (AdBannerRequest adBannerRequest : requestsReleated) {
                requests.remove(adBannerRequest);
            }
            // A true flag means the previous submission has not begun running; every queued
            // request is then released and cleared, and only the new request remains.
            if (executorIsDead) {
                clearRequests();
            }
            requests.add(request);
        }
        log("Added request : " + request.toString());
        // Set after leaving the monitor and before submitting; the run resets it to false when it
        // starts.
        executorIsDead = true;
        executor.execute(runnable);
    }

    public void hideBanners() {
        clearRequests();
    }

    /**
     * Releases a permit on every queued request, including the head a worker may be blocked on,
     * then empties the list; an empty or null list is left alone.
     */
    public void clearRequests() {
        if (requests != null && !requests.isEmpty()) {
            synchronized (this) {
                for (AdBannerRequest request : requests) {
                    log("Clear request: " + request);
                    if (request.getSemaphore() != null) {
                        request.getSemaphore().release();
                    }
                }
            }
            requests.clear();
        }
    }

    public void showBanners() {
        for (AdBannerRequest request : requests) {

        }
    }

    /**
     * Every controller info log carries the RequestController prefix.
     */
    private void log(String text) {
        logger.i("RequestController: " + text);
    }

    /**
     * Worker errors are logged only when testingHelper reports debug mode.
     */
    private void log_e(String text, Exception e) {
        if (testingHelper.isDebuging()) {
            logger.e("RequestController: " + text, e);
        }
    }

    /**
     * Loads a DoubleClick banner into the request's AdManagerAdView; the worker reaches this for
     * libType 3. The listener wrapper releases the semaphore on load or failure. When the view is
     * already loading, no new load starts, and the failure is reported and the semaphore released
     * right here.
     */
    public void createDoubleClickRequest(final DoubleClickBannerRequest request) {
        AdManagerAdView adView = request.getAdView();
        if(!adView.isLoading()) {
            AdManagerAdRequest.Builder adRequestBuilder = new AdManagerAdRequest.Builder();
            // Once the consent banner has been shown, the US privacy string stored in default
            // shared preferences under IABUSPrivacy_String is passed to the request as network
            // extras.
            if (oneTrustHelper.isBannerShowed(adView.getContext())) {
                String iabString = PreferenceManager.getDefaultSharedPreferences(adView.getContext())
                        .getString("IABUSPrivacy_String", "");
                Bundle npaBundle = new Bundle();
                npaBundle.putString("IABUSPrivacy_String", iabString);
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, npaBundle);
            }
            // Each targeting value is cast to String, so a non-String value in the custom
            // targeting map throws ClassCastException here.
            for (String key : request.getCustomTargeting().keySet()) {
                adRequestBuilder.addCustomTargeting(key, (String) request.getCustomTargeting().get(key));
            }
            AdManagerAdRequest adRequest = adRequestBuilder.build();
            // The wrapper carries the request's semaphore, so the release comes from the view's
            // own load callbacks.
            adView.setAdListener(new DoubleClickViewListenerWrapper(request, request.getSemaphore(), logger, testingHelper));
            // The unit id is set only when the view has none, because the view accepts a unit id
            // only once; a reused view keeps its first id.
            if (adView.getAdUnitId() == null) {
                adView.setAdUnitId(request.getUnitId());
            }
            adView.loadAd(adRequest);
        }else {
            // The error built here uses code 0 and goes straight to the caller's listener, not
            // through the wrapper, so the release below is what lets the worker continue.
            request.getListener().onAdFailedToLoad(new LoadAdError(0, "view is not loading", "", null, null));
            if (request.getSemaphore() != null) {
                request.getSemaphore().release();
            }
        }
        log("DoubleClick - requestNewAd: " + request.toString());
    }

    /**
     * Runs the bid request for an aps_mopub banner. Each valid size string is parsed into a
     * DTBAdSize at its list position. The loader then gets the whole array and a
     * MoPubViewListenerWrapper, which releases the semaphore on success or failure.
     */
    public void createMoPubRequest(MoPubBannerRequest request) {
        DTBAdRequest loader = new DTBAdRequest();
        // The MoPubView gets the request's unit id before the bid, so it is ready when the bid
        // callback from createMoPubListener calls loadAd on it.
        request.getAdView().setAdUnitId(request.getAdUnitId());
        try {
            // indexOf gives the first position of a string, so a repeated size fills that first
            // slot again and leaves its own slot null; an entry that does not split into exactly
            // two parts also leaves a null slot. Example: [320x50, 300x250] gives sizes 320x50 and
            // 300x250 for the slot id.
            DTBAdSize[] sizes = new DTBAdSize[request.getValidSizes().size()];
            for (String size : request.getValidSizes()) {
                String[] sizeValues = size.split("x");
                if (sizeValues.length == 2) {
                    // A non-numeric part throws NumberFormatException, which the catch below
                    // prints, and then no load is started.
                    int width = Integer.parseInt(sizeValues[0]);
                    int height = Integer.parseInt(sizeValues[1]);
                    sizes[request.getValidSizes().indexOf(size)] = new DTBAdSize(width, height, request.getSlotUUID());
                }
            }
            loader.setSizes(sizes);
            loader.loadAd(new MoPubViewListenerWrapper(request, request.getSemaphore(), testingHelper, logger, config));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same size parsing and loading as createMoPubRequest, for aps_admob banners; the
     * AdMobViewListenerWrapper forwards the bid result and releases the semaphore.
     */
    public void createAdMobRequest(AdMobBannerRequest request) {
        DTBAdRequest loader = new DTBAdRequest();
        // The AdView's unit id is set before the bid, so the success callback from
        // createAdMobListener can load the view directly.
        request.getAdView().setAdUnitId(request.getAdUnitId());
        try {
            DTBAdSize[] sizes = new DTBAdSize[request.getValidSizes().size()];
            for (String size : request.getValidSizes()) {
                String[] sizeValues = size.split("x");
                if (sizeValues.length == 2) {
                    int width = Integer.parseInt(sizeValues[0]);
                    int height = Integer.parseInt(sizeValues[1]);
                    sizes[request.getValidSizes().indexOf(size)] = new DTBAdSize(width, height, request.getSlotUUID());
                }
            }
            loader.setSizes(sizes);
            loader.loadAd(new AdMobViewListenerWrapper(request, request.getSemaphore(), testingHelper, logger, config));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same parsing as createMoPubRequest, but each size is also copied into an AdSize at the same
     * index, so the AdManagerAdView accepts exactly the sizes that were bid on.
     */
    public void createGAMRequest(GAMBannerRequest request) {
        DTBAdRequest loader = new DTBAdRequest();
        request.getAdView().setAdUnitId(request.getAdUnitId());
        try {
            DTBAdSize[] sizes = new DTBAdSize[request.getValidSizes().size()];
            AdSize[] admSizes = new AdSize[request.getValidSizes().size()];
            for (String size : request.getValidSizes()) {
                String[] sizeValues = size.split("x");
                if (sizeValues.length == 2) {
                    int width = Integer.parseInt(sizeValues[0]);
                    int height = Integer.parseInt(sizeValues[1]);
                    sizes[request.getValidSizes().indexOf(size)] = new DTBAdSize(width, height, request.getSlotUUID());
                    admSizes[request.getValidSizes().indexOf(size)] = new AdSize(width, height);
                }
            }
            loader.setSizes(sizes);
            // Sizes are set on the view before the bid starts, so they are in place when the bid
            // callback loads the view.
            request.getAdView().setAdSizes(admSizes);
            loader.loadAd(new GAMViewListenerWrapper(request, request.getSemaphore(), testingHelper, logger, config));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a Nimbus banner inside the request's layout. The caller's listener is wrapped so that
     * the semaphore is released on a response or on an error; the render callback only forwards
     * and does not release.
     */
    public void createNimbusRequest(NimbusBannerRequest request) {
        // A new NimbusAdManager is made for each request; this local name hides the injected
        // adManager field inside this method.
        final NimbusAdManager adManager = new NimbusAdManager();
        final Semaphore semaphore = request.getSemaphore();
        final NimbusAdManager.Listener listener = request.getListener();
        NimbusAdManager.Listener wrappedListener = new NimbusAdManager.Listener() {
            @Override
            public void onAdResponse(NimbusResponse nimbusResponse) {
                // The caller's listener runs before the release, for both outcomes.
                listener.onAdResponse(nimbusResponse);
                if (semaphore != null) {
                    semaphore.release();
                }
            }

            @Override
            public void onError(NimbusError nimbusError) {
                listener.onError(nimbusError);
                if (semaphore != null) {
                    semaphore.release();
                }
            }

            @Override
            public void onAdRendered(AdController adController) {
                listener.onAdRendered(adController);
            }
        };

        // 0 = standard banner place, 1 = medium rectangle place
        if(request.getAdPlace() == 0) {
            // Both formats are requested for the ad position stored in the request; an adPlace
            // value other than 0 or 1 starts no request.
            adManager.showAd(NimbusRequest.forBannerAd(request.getAdPosition(), Format.BANNER_320_50, (byte) 5), request.getLayout(), wrappedListener);
        }else if(request.getAdPlace() == 1){
           adManager.showAd(NimbusRequest.forBannerAd(request.getAdPosition(), Format.BANNER_300_250, (byte) 5), request.getLayout(), wrappedListener);
        }
    }

    /**
     * Worker path for libType 4: installs the listener wrapper on the request's BannerView and
     * loads it; a missing view starts nothing.
     */
    public void createTritonRequest(TritonAdBannerRequest request) {
        BannerView adView = request.getAdBannerView();
        log("createTritonBanner in view = " + adView);
        if (adView != null) {
            Activity triActivity = request.getActivity().asActivity();
            adView.setListener(new TritonBannerListenerWrapper(request, request.getSemaphore(), testingHelper, logger));
            request.loadAd();
            log("TritonBanner - requestNewAd");
        }
    }

    /**
     * Null-safe; each wrapper decides how to detach itself, and most do it by clearing the place's
     * parent view.
     */
    public void removeBanner(AdBannerWrapper wrapper) {
        if (wrapper != null) {
            wrapper.removeBanner();
        }
    }

    /**
     * Prepares a place shown inside a list block. It removes any old wrapper, moves to the next
     * provider and installs a wrapper view built with the block factories. It returns false when
     * the place has no providers, when the rotation has passed the last provider, or when the
     * provider name matches no factory.
     */
    public boolean createBannerForPlaceInBlock(final AdManager.AdBannerPlace adPlace) {
        boolean result = true;
        // Removing first detaches the old view and its listener before a new provider is picked.
        if(adPlace.getWrapper() != null) {
            removeBanner(adPlace.getWrapper());
            adPlace.setWrapper(null);
        }

        uiCalculations.setup(R.id.ui_base_list_banner_size_id, adPlace.getParentView());
        showLoading(adPlace);

        if (adPlace.getAdType() != null && adPlace.getAdType().hasProviders()) {
            // Rotation example with three providers: index -1 gives 0, 0 gives 1, 1 gives 2, and 2
            // gives 3, which is out of range, so the index becomes -1, the provider null and the
            // result false; the next call starts again at 0.
            int nextProviderIndex = adPlace.getProviderIndex() < 0 ? 0 : adPlace.getProviderIndex() + 1;
            AdMaster.AdProvider nextProvider = null;
            if (nextProviderIndex >= adPlace.getAdType().getProviders().size()) {
                // that means we put all providers to place and now need to start again
                // that is why next provider = first proveder index = 0
                nextProviderIndex = -1;
            } else {
                nextProvider = adPlace.getAdType().getProviders().get(nextProviderIndex);
            }
            adPlace.setProviderIndex(nextProviderIndex);
            // The current provider is stored even when null, so createListener and
            // createAdBannerRequest called after a false result find no provider and only log.
            adPlace.setCurrentProvider(nextProvider);
            if (nextProvider != null) {
                if(config.isEnabled("nimbusTestModeEnabled")) {
                    nextProvider.setName("nimbus");
                }
                AdBannerWrapper wrapper = null;
                if (nextProvider.nameIs("google")) {
                    Pair<Integer, Integer> sizes[] = null;
                    // Each size string splits on x into width and height; a part that is not an
                    // integer throws NumberFormatException out of this method, and an entry that
                    // does not split into two parts leaves a null pair.
                    ArrayList<String> providerSizes = DoubleClickUtils.getInterstitialSizes(nextProvider.getParams());
                    if (providerSizes != null && providerSizes.size() > 0) {
                        sizes = new Pair[providerSizes.size()];
                        for (int i = 0; i < providerSizes.size(); i++) {
                            String[] sizeValues = providerSizes.get(i).split("x");
                            if (sizeValues.length == 2) {
                                sizes[i] = new Pair<>(Integer.valueOf(sizeValues[0]), Integer.valueOf(sizeValues[1]));
                            }
                        }
                    }
                    // sizes stays null when the provider lists no sizes, which makes the block
                    // view fall back to the medium rectangle.
                    wrapper = createDoubleClickBannerForBlock(adPlace.getParentView(), adPlace.getActivity(), sizes);
                } else if (nextProvider.nameIs("aps_mopub")) {
                    wrapper = createMoPubBannerForBlock(adPlace.getParentView(), adPlace.getActivity());
                } else if (nextProvider.nameIs("aps_admob")) {
                    wrapper = createAdMobBannerForBlock(adPlace.getParentView(), adPlace.getActivity());
                } else if (nextProvider.nameIs("aps_gam")) {
                    wrapper = createGAMBannerForBlock(adPlace.getParentView(), adPlace.getActivity());
                }else if (nextProvider.nameIs("nimbus")) {
                    wrapper = createNimbusBannerForBlock(adPlace.getParentView(), adPlace.getActivity());
                } else {
                    // An unrecognised provider name leaves the wrapper null, so the method returns
                    // false while the provider index has still moved on.
                    LogFactory.e("Fail to create and add Banner: unknown provider type = " + nextProvider.getName());
                }
                // The wrapper is stored even when null; setPlace links it back to the place so
                // that its removeBanner can reach the parent view.
                adPlace.setWrapper(wrapper);
                if (wrapper != null) {
                    adPlace.getWrapper().setPlace(adPlace);
                    // The key comparison matches places created from MainActivity under the name
                    // player, whose key is mainactivity_player; that banner gets the player
                    // background color.
                    if (adPlace.getKey().equalsIgnoreCase(placeKeyFrom(MainActivity.class, "player"))) {
                        if (wrapper.getAdView() instanceof View) {
                            View wrapperView = (View) wrapper.getAdView();
                            // Here the color goes on the ad view itself; the else branch colors
                            // the parent when the ad view is not a View.
                            wrapperView.setBackgroundColor(adPlace.getActivity().asActivity().getResources().getColor(R.color.main_player_background));
                        } else {
                            adPlace.getParentView().setBackgroundColor(adPlace.getActivity().asActivity().getResources().getColor(R.color.main_player_background));
                        }
                        LogFactory.get().i("AdBannerRControl", "adPlaceKey = " + "player");
                    }
                }else {
                    result = false;
                }
            }else {
                result = false;
            }
        }else {
            result = false;
        }

        return result;
    }

    /**
     * Block variant: replaces the parent's children with a horizontally centered, wrap-content
     * AdManagerAdView. With no sizes, the view accepts only the medium rectangle (300x250);
     * otherwise each pair becomes an AdSize, width first.
     */
    public AdBannerWrapper createDoubleClickBannerForBlock(ViewGroup parendView, WithInterstitialRequest activity, Pair<Integer, Integer>[] sizes) {
        AdManagerAdView adView = new AdManagerAdView(parendView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dim = uiCalculations.dimenInPixels(R.dimen.default_margin);
        params.setMargins(0, 0, 0 , 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        parendView.removeAllViews();
        parendView.addView(adView);

        if(sizes == null || sizes.length == 0) {
            adView.setAdSizes(AdSize.MEDIUM_RECTANGLE);
        }else {
            AdSize[] admobSizes = new AdSize[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                admobSizes[i] = new AdSize(sizes[i].getLeftValue(), sizes[i].getRightValue());
            }
            adView.setAdSizes(admobSizes);
        }

        return new DoubleClickBannerWrapper(adView, activity);
    }

    /**
     * Centers the view in a RelativeLayout parent. It accepts the explicit size first, then each
     * pair; when both are null, the view gets an empty size array.
     */
    public AdBannerWrapper createDoubleClickBannerForInterstitial(ViewGroup parendView, WithInterstitialRequest activity, Pair<Integer, Integer>[] sizes, AdSize size) {
        AdManagerAdView adView = new AdManagerAdView(parendView.getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        adView.setLayoutParams(params);
        parendView.removeAllViews();
        parendView.addView(adView);
        List<AdSize> sizesArr = new ArrayList<>();
        if(size != null) {
            sizesArr.add(size);
        }
        if(sizes != null) {
            for (Pair<Integer, Integer> tempSize : sizes) {
                sizesArr.add(new AdSize(tempSize.getLeftValue(), tempSize.getRightValue()));
            }
        }
        adView.setAdSizes(sizesArr.toArray(new AdSize[sizesArr.size()]));
        return new DoubleClickBannerWrapper(adView, activity);
    }

    /**
     * The block variants for the other providers use the same layout: the parent is cleared, a
     * wrap-content view centered horizontally is added, and the wrapper records BLOCK as its
     * viewType.
     */
    public AdBannerWrapper createMoPubBannerForBlock(ViewGroup parendView, WithInterstitialRequest activity) {
        MoPubView adView = new MoPubView(parendView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dim = parendView.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.setMargins(0, 0, 0 , 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        parendView.removeAllViews();
        parendView.addView(adView);
        return new MoPubBannerWrapper(adView, activity, MoPubBannerWrapper.BLOCK);
    }

    public AdBannerWrapper createAdMobBannerForBlock(ViewGroup parendView, WithInterstitialRequest activity) {
        AdView adView = new AdView(parendView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dim = parendView.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.setMargins(0, 0, 0 , 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        parendView.removeAllViews();
        parendView.addView(adView);
        return new AdMobBannerWrapper(adView, activity, AdMobBannerWrapper.BLOCK);
    }

    public AdBannerWrapper createGAMBannerForBlock(ViewGroup parendView, WithInterstitialRequest activity) {
        AdManagerAdView adView = new AdManagerAdView(parendView.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dim = parendView.getContext().getResources().getDimensionPixelSize(R.dimen.default_margin);
        params.setMargins(0, 0, 0 , 0);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        adView.setLayoutParams(params);
        parendView.removeAllViews();
        parendView.addView(adView);
        return new GAMBannerWrapper(adView, activity, GAMBannerWrapper.BLOCK);
    }

    /**
     * Nimbus needs no view of its own: the cleared parent is the container the ad is shown in, and
     * it is what the wrapper holds.
     */
    public AdBannerWrapper createNimbusBannerForBlock(ViewGroup parendView, WithInterstitialRequest activity) {
        parendView.removeAllViews();
        return new NimbusBannerWrapper(parendView, activity);
    }

    /**
     * The place variants below add the view without clearing the parent, since
     * createBannerForPlace has already emptied it; they use full-width centered layout params, and
     * their wrappers record PLACE.
     */
    private AdBannerWrapper createAndAddDoubleClickBanner(WithInterstitialRequest activity, ViewGroup parendView, Pair<Integer, Integer>[] sizes) {
        AdManagerAdView adView = new AdManagerAdView(activity.asActivity());
        adView.setLayoutParams(createLayoutParamsForBanner());
        // Unlike the block variant, null sizes leave the view's sizes unset here.
        if(sizes != null) {
            AdSize[] admobSizes = new AdSize[sizes.length];
            for (int i = 0; i < sizes.length; i++) {
                admobSizes[i] = new AdSize(sizes[i].getLeftValue(), sizes[i].getRightValue());
            }
            adView.setAdSizes(admobSizes);
        }
        parendView.addView(adView);
        return new DoubleClickBannerWrapper(adView, activity);
    }

    private AdBannerWrapper createAndAddMoPubBanner(WithInterstitialRequest activity, ViewGroup parendView) {
        MoPubView adView = new MoPubView(activity.asActivity());
        adView.setLayoutParams(createLayoutParamsForBanner());
        parendView.addView(adView);
        return new MoPubBannerWrapper(adView, activity, MoPubBannerWrapper.PLACE);
    }

    private AdBannerWrapper createAndAddAdMobBanner(WithInterstitialRequest activity, ViewGroup parendView) {
        AdView adView = new AdView(activity.asActivity());
        adView.setLayoutParams(createLayoutParamsForBanner());
        parendView.addView(adView);
        return new AdMobBannerWrapper(adView, activity, AdMobBannerWrapper.PLACE);
    }

    private AdBannerWrapper createAndAddGAMBanner(WithInterstitialRequest activity, ViewGroup parendView) {
        AdManagerAdView adView = new AdManagerAdView(activity.asActivity());
        adView.setLayoutParams(createLayoutParamsForBanner());
        parendView.addView(adView);
        return new GAMBannerWrapper(adView, activity, GAMBannerWrapper.PLACE);
    }

    private AdBannerWrapper createAndAddNimbusBanner(WithInterstitialRequest activity, ViewGroup parendView) {
        return new NimbusBannerWrapper(parendView, activity);
    }

    /**
     * The Triton view is added with the full-width centered params; createTritonBannerForPlace
     * clears the parent before calling this.
     */
    private TritonBannerWrapper createAndAddTritonBanner(WithInterstitialRequest activity, ViewGroup parendView) {
        BannerView adView = new BannerView(activity.asActivity());
        adView.setLayoutParams(createLayoutParamsForBanner());
        parendView.addView(adView);
        return new TritonBannerWrapper(adView, activity);
    }

    /**
     * Full parent width, content height, centered in a RelativeLayout parent.
     */
    private ViewGroup.LayoutParams createLayoutParamsForBanner() {
        RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        return adViewParams;
    }

    /**
     * Builds the callback for the place's current provider. The returned object's type depends on
     * the provider, and createAdBannerRequest casts it back using the same provider name.
     * onReceiveAd and onFailToReceiveAd may be null. When no listener can be made, this logs and
     * returns null.
     */
    public Object createListener(AdManager.AdBannerPlace adPlace, Runnable onReceiveAd, Runnable onFailToReceiveAd) {
        Object listener = null;
        if ((adPlace != null) && (adPlace.getAdType() != null)) {
            AdMaster.AdProvider provider = adPlace.getCurrentProvider();
            if (provider != null) {
                if(config.isEnabled("nimbusTestModeEnabled")) {
                    provider.setName("nimbus");
                }
                if (provider.nameIs("google")) {
                    // Each branch reads the place's wrapper, so a banner must already have been
                    // created for the place; the wrapper's view is captured so that the listener
                    // can tag or load it.
                    listener = createDoubleClickListener(onReceiveAd, onFailToReceiveAd, adPlace.getKey(), adPlace.getWrapper().getActivity().asActivity(), adPlace.getWrapper().getAdView());
                }else if (provider.nameIs("aps_mopub")) {
                    listener = createMoPubListener(onReceiveAd, onFailToReceiveAd, adPlace.getKey(), adPlace.getWrapper().getActivity().asActivity(), adPlace.getWrapper().getAdView());
                }else if (provider.nameIs("aps_admob")) {
                    listener = createAdMobListener(onReceiveAd, onFailToReceiveAd, adPlace.getKey(), adPlace.getWrapper().getActivity().asActivity(), adPlace.getWrapper().getAdView());
                }else if (provider.nameIs("aps_gam")) {
                    listener = createGAMListener(onReceiveAd, onFailToReceiveAd, adPlace.getKey(), adPlace.getWrapper().getActivity().asActivity(), adPlace.getWrapper().getAdView());
                }else if (provider.nameIs("nimbus")) {
                    listener = createNimbusListener(onReceiveAd, onFailToReceiveAd, adPlace.getKey(), adPlace.getWrapper().getActivity().asActivity(), adPlace.getWrapper().getAdView());
                } else {
                    LogFactory.get().e("Fail to create listener, unknown provider type = " + provider.getName());
                }

            } else {
                LogFactory.get().e("Fail to create listener, there is no any providers at adType = " + adPlace.toString());
            }
        } else {
            LogFactory.get().e("Fail to create listener, ad place or adType is null");
        }

        return listener;
    }

    /**
     * Google banner callback: a failure runs onFailToReceiveAd; a load runs onReceiveAd and then
     * tags the view with ad_banner_has_ad_to_show, so view must be an Android View.
     */
    public Object createDoubleClickListener(Runnable onReceiveAd, Runnable onFailToReceiveAd, String tag, Activity activity, Object view) {
        logger.i("createAdViewListener For:" + tag);
        return new AdListener() {

            @Override
            public void onAdClosed() {
                logger.i("createAdViewListener->onClose For: " + tag);

            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                logger.e("createAdViewListener->onFailedToReceiveAd: Ad has not received, tag=" + tag + ", error=" + errorCode);
                if (onFailToReceiveAd != null) {
                    onFailToReceiveAd.run();
                }
            }

            @Override
            public void onAdOpened() {
                logger.i("createAdViewListener->onAdOpened For: " + tag);
            }

            public void onAdLoaded() {
                logger.i("createAdViewListener->onAdLoaded: Ad has recieved For: " + tag);
                if (onReceiveAd != null) {
                    onReceiveAd.run();
                }
                ((View)view).setTag(R.id.ad_banner_has_ad_to_show, Boolean.TRUE);
            }

        };
    }

    /**
     * APS bid callback for MoPub: on success the bid keywords are set on the MoPubView, auto
     * refresh is turned off and the MoPub load starts. onReceiveAd runs right after that load
     * starts, not when it finishes.
     */
    public Object createMoPubListener(Runnable onReceiveAd, Runnable onFailToReceiveAd, String tag, Activity activity, Object view) {
        logger.i("createAdViewListener For:" + tag);
        return new DTBAdCallback() {

            @Override
            public void onFailure(AdError error) {
                logger.e("createAdViewListener->onFailedToReceiveAd: Ad has not received, tag=" + tag + ", errorMessage=" + error.getMessage() + ", errorCode=" + error.getCode());
                if (onFailToReceiveAd != null) {
                    onFailToReceiveAd.run();
                }
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                logger.i("createAdViewListener->onAdLoaded: Ad has recieved For: " + tag);
                // The captured view must be the MoPubView held by a MoPubBannerWrapper.
                MoPubView storedView = (MoPubView) view;
                storedView.setKeywords(response.getMoPubKeywords());
                // With auto refresh off, the view does not load further ads by itself after this
                // load.
                storedView.setAutorefreshEnabled(false);
                storedView.loadAd();

                if (onReceiveAd != null) {
                    onReceiveAd.run();
                }
                ((View)view).setTag(R.id.ad_banner_has_ad_to_show, Boolean.TRUE);
            }

        };
    }

    /**
     * APS bid callback for AdMob: on success the AdView gets a Google banner listener from
     * createDoubleClickListener, so onReceiveAd, onFailToReceiveAd and the has-ad tag wait for the
     * AdView's own load.
     */
    public Object createAdMobListener(Runnable onReceiveAd, Runnable onFailToReceiveAd, String tag, Activity activity, Object view) {
        logger.i("createAdViewListener For:" + tag);
        return new DTBAdCallback() {

            @Override
            public void onFailure(AdError error) {
                logger.e("createAdViewListener->onFailedToReceiveAd: Ad has not received, tag=" + tag + ", errorMessage=" + error.getMessage() + ", errorCode=" + error.getCode());
                if (onFailToReceiveAd != null) {
                    onFailToReceiveAd.run();
                }
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                logger.i("createAdViewListener->onAdLoaded: Ad has recieved For: " + tag);
                AdView storedView = (AdView) view;
                storedView.setAdListener((com.google.android.gms.ads.AdListener) createDoubleClickListener(onReceiveAd, onFailToReceiveAd, tag, activity, storedView));

                Bundle rendereingData = response.getRenderingBundle();
                // The bid's rendering bundle reaches APSAdMobCustomBannerEvent as custom event
                // extras on the AdView's request.
                storedView.loadAd(new AdRequest.Builder().addCustomEventExtrasBundle(APSAdMobCustomBannerEvent.class, rendereingData).build());
            }

        };
    }

    /**
     * APS bid callback for GAM: on success the AdManagerAdView loads a request built from the bid
     * response, and onReceiveAd and the has-ad tag follow at once, before that load completes.
     */
    public Object createGAMListener(Runnable onReceiveAd, Runnable onFailToReceiveAd, String tag, Activity activity, Object view) {
        logger.i("createAdViewListener For:" + tag);
        return new DTBAdCallback() {

            @Override
            public void onFailure(AdError error) {
                logger.e("createAdViewListener->onFailedToReceiveAd: Ad has not received, tag=" + tag + ", errorMessage=" + error.getMessage() + ", errorCode=" + error.getCode());
                if (onFailToReceiveAd != null) {
                    onFailToReceiveAd.run();
                }
            }

            @Override
            public void onSuccess(DTBAdResponse response) {
                logger.i("createAdViewListener->onAdLoaded: Ad has recieved For: " + tag);
                AdManagerAdView storedView = (AdManagerAdView) view;
                storedView.loadAd(DTBAdUtil.INSTANCE
                        .createAdManagerAdRequestBuilder(response)
                        .build());
                if (onReceiveAd != null) {
                    onReceiveAd.run();
                }
                ((View)view).setTag(R.id.ad_banner_has_ad_to_show, Boolean.TRUE);
            }

        };
    }

    /**
     * Nimbus callback: a response runs onReceiveAd and tags the view, which is the place's parent
     * layout held by NimbusBannerWrapper; render events are ignored.
     */
    public Object createNimbusListener(Runnable onReceiveAd, Runnable onFailToReceiveAd, String tag, Activity activity, Object view) {
        logger.i("createAdViewListener For:" + tag);
        return new NimbusAdManager.Listener() {

            @Override
            public void onAdResponse(NimbusResponse nimbusResponse){
                logger.i("createAdViewListener->onAdLoaded: Ad has recieved For: " + tag);
                if (onReceiveAd != null) {
                    onReceiveAd.run();
                }
                ((View)view).setTag(R.id.ad_banner_has_ad_to_show, Boolean.TRUE);
            }

            @Override
            public void onError(NimbusError nimbusError) {
                logger.e("createAdViewListener->onFailedToReceiveAd: Ad has not received, tag=" + tag + ", errorMessage=" + nimbusError.getMessage() + ", errorType=" + nimbusError.errorType);
                if (onFailToReceiveAd != null) {
                    onFailToReceiveAd.run();
                }
            }

            @Override
            public void onAdRendered(AdController adController) {

            }

        };
    }

    /**
     * Triton callback: forwards load and error events to the runnables; clear events are ignored
     * and no view tag is set.
     */
    public BannerView.BannerListener createTritonListener(Runnable onReceiveAd, Runnable onFailToReceiveAd, String tag, Activity activity) {
        logger.i("createAdViewListener For:" + tag);
        return new BannerView.BannerListener() {

            @Override
            public void onBannerLoaded(BannerView banner) {
                if (onReceiveAd != null) {
                    onReceiveAd.run();
                }
            }

            @Override
            public void onBannerCleared(BannerView banner) {
            }

            @Override
            public void onBannerError(BannerView banner, int errorCode) {
                if (onFailToReceiveAd != null) {
                    onFailToReceiveAd.run();
                }
            }

        };
    }

    /**
     * Common surface over each network's banner view, so places and this controller can handle
     * them alike; libType returns the code the worker dispatches on.
     */
    public interface AdBannerWrapper {
        WithInterstitialRequest getActivity();

        Object getAdView();

        Object getTag(int tagId);

        void setTag(int tagId, Object tag);

        void start(Activity activity);

        void resume(Activity activity);

        void pause(Activity activity);

        void stop(Activity activity);

        void destroy();

        void initialize(Activity activity);

        void removeBanner();

        int libType();

        void notifyAddedToListView();

        AdManager.AdBannerPlace getPlace();

        void setPlace(AdManager.AdBannerPlace place);
    }

    /**
     * Creates a fresh place keyed by the activity's class and the place name. The provider index
     * starts at -1, so the first createBannerForPlace or createBannerForPlaceInBlock call picks
     * provider 0. The ad type is looked up by placeType and may be null, in which case banner
     * creation returns false.
     */
    public AdManager.AdBannerPlace createPlace(String placeName, String placeType, WithInterstitialRequest activity, ViewGroup parentView) {
        AdManager.AdBannerPlace place = new AdManager.AdBannerPlace();
        place.setProviderIndex(-1);
        place.setCurrentProvider(null);
        place.setWrapper(null);
        place.setParentView(parentView);
        place.setActivity(activity);
        String aKey = placeKeyFrom(activity.getClass(), placeName);
        place.setKey(aKey);
        place.setAdTypeName(placeType);
        place.setAdType(adManager.getAdMaster().byName(placeType));
        return place;
    }

    public AdManager getAdManager() {
        return adManager;
    }

    /**
     * Triton places skip provider rotation: the old wrapper is removed, the parent is cleared, and
     * a new BannerView is added. The wrapper is always constructed here, so the method returns
     * true; the player place on MainActivity gets a fixed 320x50 banner size.
     */
    public boolean createTritonBannerForPlace(final AdManager.AdBannerPlace adPlace) {
        if (adPlace.getWrapper() != null) {
            removeBanner(adPlace.getWrapper());
            adPlace.setWrapper(null);
        }
        // removeAllViewsInLayout removes the children without requesting a layout pass.
        adPlace.getParentView().removeAllViewsInLayout();
        showLoading(adPlace);

        TritonBannerWrapper wrapper = createAndAddTritonBanner(adPlace.getActivity(), adPlace.getParentView());
        adPlace.setWrapper(wrapper);
        if (wrapper != null) {
            adPlace.getWrapper().setPlace(adPlace);

            if (adPlace.getKey().equalsIgnoreCase(placeKeyFrom(MainActivity.class, "player"))) {
                ((BannerView) wrapper.getAdView()).setBannerSize(320, 50);
            }

            return true;
        }
        return false;
    }

    /**
     * Same as createBannerForPlaceInBlock, except that the parent is first cleared with
     * removeAllViewsInLayout and the place factories are used; those add full-width views without
     * clearing the parent again.
     */
    public boolean createBannerForPlace(final AdManager.AdBannerPlace adPlace) {
        boolean result = true;
        if(adPlace.getWrapper() != null) {
            removeBanner(adPlace.getWrapper());
            adPlace.setWrapper(null);
        }
        adPlace.getParentView().removeAllViewsInLayout();
        uiCalculations.setup(R.id.ui_base_banner_size_id, adPlace.getParentView());
        showLoading(adPlace);

        if (adPlace.getAdType() != null && adPlace.getAdType().hasProviders()) {
            // Same rotation as the block variant: -1 gives 0, and stepping past the last provider
            // gives index -1, a null provider and false.
            int nextProviderIndex = adPlace.getProviderIndex() < 0 ? 0 : adPlace.getProviderIndex() + 1;
            AdMaster.AdProvider nextProvider = null;
            if (nextProviderIndex >= adPlace.getAdType().getProviders().size()) {
                // that means we put all providers to place and now need to start again
                // that is why next provider = first proveder index = 0
                nextProviderIndex = -1;
            } else {
                nextProvider = adPlace.getAdType().getProviders().get(nextProviderIndex);
            }
            adPlace.setProviderIndex(nextProviderIndex);
            adPlace.setCurrentProvider(nextProvider);
            if (nextProvider != null) {
                if(config.isEnabled("nimbusTestModeEnabled")) {
                    nextProvider.setName("nimbus");
                }
                AdBannerWrapper wrapper = null;
                if (nextProvider.nameIs("google")) {
                    Pair<Integer, Integer> sizes[] = null;
                    ArrayList<String> providerSizes = DoubleClickUtils.getInterstitialSizes(nextProvider.getParams());
                    if (providerSizes != null && providerSizes.size() > 0) {
                        sizes = new Pair[providerSizes.size()];
                        for (int i = 0; i < providerSizes.size(); i++) {
                            String[] sizeValues = providerSizes.get(i).split("x");
                            if (sizeValues.length == 2) {
                                sizes[i] = new Pair<>(Integer.valueOf(sizeValues[0]), Integer.valueOf(sizeValues[1]));
                            }
                        }
                    }
                    // Null sizes leave this view's sizes unset, unlike the block variant's medium
                    // rectangle fallback.
                    wrapper = createAndAddDoubleClickBanner(adPlace.getActivity(), adPlace.getParentView(), sizes);
                } else if (nextProvider.nameIs("aps_mopub")) {
                    wrapper = createAndAddMoPubBanner(adPlace.getActivity(), adPlace.getParentView());
                } else if (nextProvider.nameIs("aps_admob")) {
                    wrapper = createAndAddAdMobBanner(adPlace.getActivity(), adPlace.getParentView());
                } else if (nextProvider.nameIs("aps_gam")) {
                    wrapper = createAndAddGAMBanner(adPlace.getActivity(), adPlace.getParentView());
                }else if (nextProvider.nameIs("nimbus")) {
                    wrapper = createAndAddNimbusBanner(adPlace.getActivity(), adPlace.getParentView());
                } else {
                    LogFactory.e("Fail to create and add Banner: unknown provider type = " + nextProvider.getName());
                }
                adPlace.setWrapper(wrapper);
                if (wrapper != null) {
                    adPlace.getWrapper().setPlace(adPlace);
                    // For the player place, when the wrapper's ad view is not a View, the parent
                    // takes the station profile's player color; that cast requires the place's
                    // activity to be a MainActivity.
                    if (adPlace.getKey().equalsIgnoreCase(placeKeyFrom(MainActivity.class, "player"))) {
                        if (wrapper.getAdView() instanceof View) {
                            View wrapperView = (View) wrapper.getAdView();
                        } else {
                            adPlace.getParentView().setBackgroundColor(((MainActivity) adPlace.getActivity().asActivity()).getStationProfile().getPlayerBgColor());
                        }
                    }
                }else {
                    result = false;
                }
            }else {
                result = false;
            }
        }else {
            result = false;
        }

        return result;
    }

    /**
     * Builds a lowercase key from the class's simple name and the place name. Example:
     * MainActivity and Player give mainactivity_player, which is why callers compare keys ignoring
     * case.
     */
    public static String placeKeyFrom(Class clazz, String name) {
        StringBuilder key = new StringBuilder();
        key.append(clazz.getSimpleName());
        key.append("_");
        key.append(name);
        return key.toString().toLowerCase();
    }

    private void showLoading(AdManager.AdBannerPlace adPlace) {
    }

    /**
     * Wraps a Triton BannerView. The lifecycle methods do nothing, getTag always returns the fixed
     * tritonBanner string whatever the id, setTag is ignored, and removeBanner leaves the view in
     * place.
     */
    public static class TritonBannerWrapper implements AdBannerWrapper {

        private BannerView view;
        private WithInterstitialRequest activity;
        private String tag = "tritonBanner";
        private AdManager.AdBannerPlace place;

        public TritonBannerWrapper(BannerView view, WithInterstitialRequest activity) {
            // A null view is only logged; the wrapper is still built, and getAdView then returns
            // null.
            if (view == null) {
                LogFactory.get().i("TritonBannerWrapper", "view is null");
            }
            this.view = view;
            this.activity = activity;
        }

        @Override
        public WithInterstitialRequest getActivity() {
            return activity;
        }

        @Override
        public Object getAdView() {
            return view;
        }

        @Override
        public Object getTag(int tagId) {
            return tag;
        }

        @Override
        public void setTag(int tagId, Object tag) {
            return;
        }

        @Override
        public void start(Activity aActivity) {
        }

        @Override
        public void resume(Activity aActivity) {
        }

        @Override
        public void pause(Activity aActivity) {
        }

        @Override
        public void stop(Activity aActivity) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void initialize(Activity activity) {
        }

        @Override
        public void removeBanner() {
        }

        @Override
        public int libType() {
            return 4;
        }

        @Override
        public void notifyAddedToListView() {
        }

        @Override
        public AdManager.AdBannerPlace getPlace() {
            return place;
        }

        @Override
        public void setPlace(AdManager.AdBannerPlace place) {
            this.place = place;
        }
    }

    /**
     * Wraps an AdManagerAdView. Tags are stored on the view itself, so the
     * ad_banner_has_ad_to_show mark set by the listeners can be read through getTag.
     */
    public static class DoubleClickBannerWrapper implements AdBannerWrapper {

        private AdManagerAdView view;
        private WithInterstitialRequest activity;
        private AdManager.AdBannerPlace place;

        public DoubleClickBannerWrapper(AdManagerAdView view, WithInterstitialRequest activity) {
            this.view = view;
            this.activity = activity;
        }

        @Override
        public WithInterstitialRequest getActivity() {
            return activity;
        }

        @Override
        public Object getAdView() {
            return view;
        }

        public Object getTag(int tagId) {
            return view.getTag(tagId);
        }

        public void setTag(int tagId, Object tag) {
            view.setTag(tagId, tag);
        }

        @Override
        public void start(Activity aActivity) {
        }

        @Override
        public void resume(Activity aActivity) {
        }

        @Override
        public void pause(Activity aActivity) {
        }

        @Override
        public void stop(Activity aActivity) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void initialize(Activity activity) {
        }

        /**
         * Detaches the listener first, so later callbacks from this view have no listener to
         * reach, then clears the place's parent; setPlace must have been called before this.
         */
        @Override
        public void removeBanner() {
            view.setAdListener(null);
            place.getParentView().removeAllViews();
        }

        @Override
        public int libType() {
            return 3;
        }

        @Override
        public void notifyAddedToListView() {
        }

        @Override
        public AdManager.AdBannerPlace getPlace() {
            return place;
        }

        @Override
        public void setPlace(AdManager.AdBannerPlace place) {
            this.place = place;
        }

    }

    /**
     * Wraps a MoPubView. BLOCK and PLACE record which factory built it, and createAdBannerRequest
     * passes that viewType into the request.
     */
    public static class MoPubBannerWrapper implements AdBannerWrapper {

        public static final int BLOCK = 1;
        public static final int PLACE = 0;
        private MoPubView view;
        private WithInterstitialRequest activity;
        private AdManager.AdBannerPlace place;
        private int viewType = PLACE;

        public MoPubBannerWrapper(MoPubView view, WithInterstitialRequest activity, int viewType) {
            this.view = view;
            this.activity = activity;
            this.viewType = viewType;
        }

        @Override
        public WithInterstitialRequest getActivity() {
            return activity;
        }

        @Override
        public Object getAdView() {
            return view;
        }

        public Object getTag(int tagId) {
            return view.getTag(tagId);
        }

        public void setTag(int tagId, Object tag) {
            view.setTag(tagId, tag);
        }

        @Override
        public void start(Activity aActivity) {
        }

        @Override
        public void resume(Activity aActivity) {
        }

        @Override
        public void pause(Activity aActivity) {
        }

        @Override
        public void stop(Activity aActivity) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void initialize(Activity activity) {
        }

        /**
         * Drops the banner listener and clears the place's parent; setPlace must have run first.
         */
        @Override
        public void removeBanner() {
            view.setBannerAdListener(null);
            place.getParentView().removeAllViews();
        }

        @Override
        public int libType() {
            return 7;
        }

        @Override
        public void notifyAddedToListView() {
        }

        @Override
        public AdManager.AdBannerPlace getPlace() {
            return place;
        }

        @Override
        public void setPlace(AdManager.AdBannerPlace place) {
            this.place = place;
        }

    }

    /**
     * Wraps an AdMob AdView with the same BLOCK and PLACE viewType as the MoPub wrapper.
     */
    public static class AdMobBannerWrapper implements AdBannerWrapper {

        public static final int BLOCK = 1;
        public static final int PLACE = 0;
        private AdView view;
        private WithInterstitialRequest activity;
        private AdManager.AdBannerPlace place;
        private int viewType = PLACE;

        public AdMobBannerWrapper(AdView view, WithInterstitialRequest activity, int viewType) {
            this.view = view;
            this.activity = activity;
            this.viewType = viewType;
        }

        @Override
        public WithInterstitialRequest getActivity() {
            return activity;
        }

        @Override
        public Object getAdView() {
            return view;
        }

        public Object getTag(int tagId) {
            return view.getTag(tagId);
        }

        public void setTag(int tagId, Object tag) {
            view.setTag(tagId, tag);
        }

        @Override
        public void start(Activity aActivity) {
        }

        @Override
        public void resume(Activity aActivity) {
        }

        @Override
        public void pause(Activity aActivity) {
        }

        @Override
        public void stop(Activity aActivity) {
        }

        @Override
        public void destroy() {
            // Releases the AdView's resources; removeBanner does not call this.
            view.destroy();
        }

        @Override
        public void initialize(Activity activity) {
        }

        @Override
        public void removeBanner() {
            place.getParentView().removeAllViews();
        }

        @Override
        public int libType() {
            return 8;
        }

        @Override
        public void notifyAddedToListView() {
        }

        @Override
        public AdManager.AdBannerPlace getPlace() {
            return place;
        }

        @Override
        public void setPlace(AdManager.AdBannerPlace place) {
            this.place = place;
        }

    }

    /**
     * Wraps an AdManagerAdView for aps_gam with the same viewType constants; destroy releases the
     * view, and removeBanner only clears the parent.
     */
    public static class GAMBannerWrapper implements AdBannerWrapper {

        public static final int BLOCK = 1;
        public static final int PLACE = 0;
        private AdManagerAdView view;
        private WithInterstitialRequest activity;
        private AdManager.AdBannerPlace place;
        private int viewType = PLACE;

        public GAMBannerWrapper(AdManagerAdView view, WithInterstitialRequest activity, int viewType) {
            this.view = view;
            this.activity = activity;
            this.viewType = viewType;
        }

        @Override
        public WithInterstitialRequest getActivity() {
            return activity;
        }

        @Override
        public Object getAdView() {
            return view;
        }

        public Object getTag(int tagId) {
            return view.getTag(tagId);
        }

        public void setTag(int tagId, Object tag) {
            view.setTag(tagId, tag);
        }

        @Override
        public void start(Activity aActivity) {
        }

        @Override
        public void resume(Activity aActivity) {
        }

        @Override
        public void pause(Activity aActivity) {
        }

        @Override
        public void stop(Activity aActivity) {
        }

        @Override
        public void destroy() {
            view.destroy();
        }

        @Override
        public void initialize(Activity activity) {
        }

        @Override
        public void removeBanner() {
            place.getParentView().removeAllViews();
        }

        @Override
        public int libType() {
            return 9;
        }

        @Override
        public void notifyAddedToListView() {
        }

        @Override
        public AdManager.AdBannerPlace getPlace() {
            return place;
        }

        @Override
        public void setPlace(AdManager.AdBannerPlace place) {
            this.place = place;
        }

    }

    /**
     * Wraps the parent layout itself, since the Nimbus ad is shown in a container rather than a
     * dedicated view; tags go on that layout.
     */
    public static class NimbusBannerWrapper implements AdBannerWrapper {

        private ViewGroup layout;
        private WithInterstitialRequest activity;
        private AdManager.AdBannerPlace place;

        public NimbusBannerWrapper(ViewGroup layout, WithInterstitialRequest activity) {
            this.layout = layout;
            this.activity = activity;
        }

        @Override
        public WithInterstitialRequest getActivity() {
            return activity;
        }

        @Override
        public Object getAdView() {
            return layout;
        }

        public Object getTag(int tagId) {
            return layout.getTag(tagId);
        }

        public void setTag(int tagId, Object tag) {
            layout.setTag(tagId , tag);
        }

        @Override
        public void start(Activity aActivity) {
        }

        @Override
        public void resume(Activity aActivity) {
        }

        @Override
        public void pause(Activity aActivity) {
        }

        @Override
        public void stop(Activity aActivity) {
        }

        @Override
        public void destroy() {
        }

        @Override
        public void initialize(Activity activity) {
        }

        @Override
        public void removeBanner() {
            // Clears the place's parent, which is the same layout this wrapper holds when it was
            // built by the block or place factory.
            place.getParentView().removeAllViews();
        }

        @Override
        public int libType() {
            return 10;
        }

        @Override
        public void notifyAddedToListView() {
        }

        @Override
        public AdManager.AdBannerPlace getPlace() {
            return place;
        }

        @Override
        public void setPlace(AdManager.AdBannerPlace place) {
            this.place = place;
        }

    }

    /**
     * Installed on the AdManagerAdView by createDoubleClickRequest. It forwards each event to the
     * request's listener and releases the worker's semaphore on load or failure, so the next
     * queued request can start; opened and closed events do not release.
     */
    private static class DoubleClickViewListenerWrapper extends AdListener {

        private DoubleClickBannerRequest request;
        private Semaphore semaphore;
        private TestingHelper helper;
        private AdLoggerHelper logger;

        public DoubleClickViewListenerWrapper(DoubleClickBannerRequest request, Semaphore semaphore, AdLoggerHelper logger, TestingHelper helper) {
            this.request = request;
            this.semaphore = semaphore;
            this.helper = helper;
            this.logger = logger;
        }

        /**
         * The event is forwarded before the release, so the caller's listener has already run when
         * the worker moves to the next request.
         */
        public void onAdLoaded() {
            if ((request != null) && (request.getListener() != null)) {
                request.getListener().onAdLoaded();
                logger.i("onReceiveAd, by :" + request.toString());
            }
            if (semaphore != null) {
                logger.i("release-on-receive");
                semaphore.release();
            }
        }

        @Override
        public void onAdOpened() {
            if ((request != null) && (request.getListener() != null)) {
                request.getListener().onAdOpened();
                logger.i("onAdOpened, by :" + request.toString());
            }
        }

        @Override
        public void onAdClosed() {
            if ((request != null) && (request.getListener() != null)) {
                request.getListener().onAdClosed();
                logger.i("onAdClosed, by :" + request.toString());
            }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            if ((request != null) && (request.getListener() != null)) {
                logger.e("RequestControllerListener: onAdFailedToLoad (" + errorCode + "), by :" + request.toString());
                request.getListener().onAdFailedToLoad(errorCode);
            }
            if (semaphore != null) {
                logger.e("RequestControllerListener: release-on-fail");
                semaphore.release();
            }
        }

    }

    /**
     * Bid callback for aps_mopub requests: forwards success or failure to the request's listener,
     * then releases the semaphore. When the APSDebug property is true, a long toast shows the unit
     * id, the slot id and the outcome.
     */
    private static class MoPubViewListenerWrapper implements DTBAdCallback {

        private MoPubBannerRequest request;
        private Semaphore semaphore;
        private TestingHelper helper;
        private AdLoggerHelper logger;
        private Config config;

        public MoPubViewListenerWrapper(MoPubBannerRequest request, Semaphore semaphore, TestingHelper helper, AdLoggerHelper logger, Config config) {
            this.request = request;
            this.semaphore = semaphore;
            this.helper = helper;
            this.logger = logger;
            this.config = config;
        }

        @Override
        public void onSuccess(DTBAdResponse response) {
            if ((request != null) && (request.getListener() != null)) {
                // Boolean.parseBoolean accepts only true, ignoring case, so any other non-empty
                // value shows no toast.
                String debugStatus = config.getProperty("APSDebug", "");
                if(!debugStatus.isEmpty() && Boolean.parseBoolean(debugStatus)) {
                    Toast.makeText(request.getActivity().asActivity(), "adUnitId: " + request.getAdUnitId() + "\n" + "slotid: " + request.getSlotUUID() + "\n" + "status: SUCCESS", Toast.LENGTH_LONG).show();
                }
                request.getListener().onSuccess(response);
                logger.i("onReceiveAd, by :" + request.toString());
            }
            if (semaphore != null) {
                logger.i("release-on-receive");
                semaphore.release();
            }
        }

        @Override
        public void onFailure(AdError error) {
            if ((request != null) && (request.getListener() != null)) {
                String debugStatus = config.getProperty("APSDebug", "");
                if(!debugStatus.isEmpty() && Boolean.parseBoolean(debugStatus)) {
                    Toast.makeText(request.getActivity().asActivity(), "adUnitId: " + request.getAdUnitId() + "\n" + "slotid: " + request.getSlotUUID() + "\n" + "status: FAILURE" + "\n" + "message: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                logger.e("RequestControllerListener: onAdFailedToLoad (" + error.getMessage() + "), by :" + request.toString());
                request.getListener().onFailure(error);
            }
            if (semaphore != null) {
                logger.e("RequestControllerListener: release-on-fail");
                semaphore.release();
            }
        }

    }

    /**
     * Same forwarding, debug toast and release as MoPubViewListenerWrapper, for aps_admob
     * requests.
     */
    private static class AdMobViewListenerWrapper implements DTBAdCallback {

        private AdMobBannerRequest request;
        private Semaphore semaphore;
        private TestingHelper helper;
        private AdLoggerHelper logger;
        private Config config;

        public AdMobViewListenerWrapper(AdMobBannerRequest request, Semaphore semaphore, TestingHelper helper, AdLoggerHelper logger, Config config) {
            this.request = request;
            this.semaphore = semaphore;
            this.helper = helper;
            this.logger = logger;
            this.config = config;
        }

        @Override
        public void onSuccess(DTBAdResponse response) {
            if ((request != null) && (request.getListener() != null)) {
                String debugStatus = config.getProperty("APSDebug", "");
                if(!debugStatus.isEmpty() && Boolean.parseBoolean(debugStatus)) {
                    Toast.makeText(request.getActivity().asActivity(), "adUnitId: " + request.getAdUnitId() + "\n" + "slotid: " + request.getSlotUUID() + "\n" + "status: SUCCESS", Toast.LENGTH_LONG).show();
                }
                request.getListener().onSuccess(response);
                logger.i("onReceiveAd, by :" + request.toString());
            }
            if (semaphore != null) {
                logger.i("release-on-receive");
                semaphore.release();
            }
        }

        @Override
        public void onFailure(AdError error) {
            if ((request != null) && (request.getListener() != null)) {
                String debugStatus = config.getProperty("APSDebug", "");
                if(!debugStatus.isEmpty() && Boolean.parseBoolean(debugStatus)) {
                    Toast.makeText(request.getActivity().asActivity(), "adUnitId: " + request.getAdUnitId() + "\n" + "slotid: " + request.getSlotUUID() + "\n" + "status: FAILURE" + "\n" + "message: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                logger.e("RequestControllerListener: onAdFailedToLoad (" + error.getMessage() + "), by :" + request.toString());
                request.getListener().onFailure(error);
            }
            if (semaphore != null) {
                logger.e("RequestControllerListener: release-on-fail");
                semaphore.release();
            }
        }

    }

    /**
     * Same forwarding, debug toast and release as MoPubViewListenerWrapper, for aps_gam requests.
     */
    private static class GAMViewListenerWrapper implements DTBAdCallback {

        private GAMBannerRequest request;
        private Semaphore semaphore;
        private TestingHelper helper;
        private AdLoggerHelper logger;
        private Config config;

        public GAMViewListenerWrapper(GAMBannerRequest request, Semaphore semaphore, TestingHelper helper, AdLoggerHelper logger, Config config) {
            this.request = request;
            this.semaphore = semaphore;
            this.helper = helper;
            this.logger = logger;
            this.config = config;
        }

        @Override
        public void onSuccess(DTBAdResponse response) {
            if ((request != null) && (request.getListener() != null)) {
                String debugStatus = config.getProperty("APSDebug", "");
                if(!debugStatus.isEmpty() && Boolean.parseBoolean(debugStatus)) {
                    Toast.makeText(request.getActivity().asActivity(), "adUnitId: " + request.getAdUnitId() + "\n" + "slotid: " + request.getSlotUUID() + "\n" + "status: SUCCESS", Toast.LENGTH_LONG).show();
                }
                request.getListener().onSuccess(response);
                logger.i("onReceiveAd, by :" + request.toString());
            }
            if (semaphore != null) {
                logger.i("release-on-receive");
                semaphore.release();
            }
        }

        @Override
        public void onFailure(AdError error) {
            if ((request != null) && (request.getListener() != null)) {
                String debugStatus = config.getProperty("APSDebug", "");
                if(!debugStatus.isEmpty() && Boolean.parseBoolean(debugStatus)) {
                    Toast.makeText(request.getActivity().asActivity(), "adUnitId: " + request.getAdUnitId() + "\n" + "slotid: " + request.getSlotUUID() + "\n" + "status: FAILURE" + "\n" + "message: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
                logger.e("RequestControllerListener: onAdFailedToLoad (" + error.getMessage() + "), by :" + request.toString());
                request.getListener().onFailure(error);
            }
            if (semaphore != null) {
                logger.e("RequestControllerListener: release-on-fail");
                semaphore.release();
            }
        }

    }

    /**
     * Installed on a Triton BannerView: forwards loaded, cleared and error events to the request's
     * listener and logs each one.
     */
    private static class TritonBannerListenerWrapper implements BannerView.BannerListener {

        private TritonAdBannerRequest request;
        private Semaphore semaphore;
        private TestingHelper helper;
        private AdLoggerHelper logger;

        public TritonBannerListenerWrapper(TritonAdBannerRequest request, Semaphore semaphore, TestingHelper helper, AdLoggerHelper logger) {
            this.request = request;
            this.semaphore = semaphore;
            this.helper = helper;
            this.logger = logger;
        }

        @Override
        public void onBannerLoaded(BannerView bannerView) {
            if ((request != null) && (request.getListener() != null)) {
                request.getListener().onBannerLoaded(bannerView);
                logger.i("onBannerLoaded, by :" + request.toString());
            }
        }

        @Override
        public void onBannerCleared(BannerView bannerView) {
            if ((request != null) && (request.getListener() != null)) {
                request.getListener().onBannerCleared(bannerView);
                logger.i("onBannerCleared, by :" + request.toString());
            }
        }

        @Override
        public void onBannerError(BannerView bannerView, int errorCode) {
            // Errors are logged at info level and, like the other events, only forwarded.
            if ((request != null) && (request.getListener() != null)) {
                request.getListener().onBannerError(bannerView, errorCode);
                logger.i("onBannerError, by :" + request.toString() + "   error = " + errorCode);
            }
        }

    }
}
