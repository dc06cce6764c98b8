/*
 * Loads a station's configuration for the splash stage and stores what later screens read. Worker
 * tasks on the injected executor make blocking HTTP calls, back the results up through the storage
 * object and post each next step to the main thread. The master profile (or a chosen multistation
 * profile) loads first with its ad master, then a continuation callback runs. Once the screen
 * calls continueLoadSelectedStationProfile, images load, a registration check may pause the flow,
 * and the profile's settings are applied before the slider, navigation, current and page masters
 * load in that order. Every collaborator and most callbacks must be set before any load starts,
 * because they are used without null checks.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.media.LibraryLoader;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.ButtonDrawableData;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.MenuItem;
import com.mirabex.tunekast3.models.MultistationItem;
import com.mirabex.tunekast3.models.MultistationMaster;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.AdIdProviderHelper;
import com.mirabex.tunekast3.modules.AnalyticsHelper;
import com.mirabex.tunekast3.modules.GigyaHelper;
import com.mirabex.tunekast3.modules.OmnitureHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.optimization.SimpleTrimDrawable;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.axhive.cache.atlas.AtlasCache;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;

/**
 * Loads a station the way the splash screen shows it: the station profile and its ad master, then (after
 * the screen's checks, continueLoadSelectedStationProfile) its images, the slider, navigation, current and
 * page masters, reporting each stage through the callbacks. The network work runs on the given executor,
 * the callbacks on the main thread while the owner is open.
 */
public class StationLoaderHelper {
    /**
     * Serves two roles: the storage key for the master profile backup, and the default that
     * getLastStationProfileKey returns when nothing is stored.
     */
    private static final String MASTER_PROFILE_KEY = "StationProfile_Master";
    /**
     * Records which profile was used last. start writes the master key in single-station mode, and
     * useSelectedMultiStation writes a per-station key together with its URL.
     */
    private static final String SHARED_LAST_STATION_PROFILE_KEY = "SHARED_LAST_STATION_PROFILE_KEY";
    private static final String SHARED_LAST_STATION_PROFILE_URL = "SHARED_LAST_STATION_PROFILE_URL";
    /**
     * Read with a default of true, so an install that has never written it counts as a first
     * start.
     */
    private static final String SHARED_IS_FITST_START = "SHARED_IS_FITST_START";

    /**
     * Used by loadMultiStations to hand the freshly loaded MultistationMaster to the screen on the
     * main thread when no last played station is stored.
     */
    public interface LoadCompleteListener {
        void onComplete(Object data);
    }

    /**
     * Receives the splash ImageLoaderResult, or null when there is no raw image, along with the
     * splash URL, even when that URL is empty.
     */
    public interface LoadImageComplete {
        void onComplete(Object data, String url);
    }

    /** Downloads the image of a button into the app's files and sets the file on its data. */
    public static class LoadDataImageRunnable implements Runnable {
        /**
         * Gets its file path set only when the image is saved, so callers test getFile for null to
         * learn whether the load worked.
         */
        private final ButtonDrawableData.Data data;
        private final ImageLoader imageLoader;
        private final Context context;

        public LoadDataImageRunnable(ButtonDrawableData.Data data, ImageLoader imageLoader, Context context) {
            this.data = data;
            this.imageLoader = imageLoader;
            this.context = context;
        }

        @Override
        public void run() {
            loadImage();
        }

        public void loadImage() {
            // Blocks the calling thread. loadStationProfile's sibling loadImages calls it directly
            // on a worker thread rather than through run.
            ImageLoader.ImageLoaderResult result = imageLoader.loadImage(data.getUrl(), data.getName(), data.getMd5(), true);
            if (result.hasRawImage()) {
                // The file is named after the data name in the app's files directory, so a later
                // load with the same name replaces the earlier file.
                File file = new File(context.getFilesDir(), data.getName());
                try {
                    FileOutputStream out = new FileOutputStream(file);
                    // The finally block closes the stream even when write throws; the IOException
                    // still reaches the catch below.
                    try {
                        out.write(result.getRawImage());
                    } finally {
                        out.close();
                    }
                    // Reached only after both write and close succeed, so a failed save leaves the
                    // data's file unset.
                    data.setFile(file.getAbsolutePath());
                } catch (IOException e) {
                    LogFactory.get().e(StationLoaderHelper.class, "fail to save image " + data.getName(), e);
                }
            }
        }
    }

    /**
     * Not final because setContext can replace it. The handler and preferences keep the context
     * given to the constructor.
     */
    private Context context;
    /**
     * Posts to the main looper. It is also passed into every synchronous HTTP call and to
     * loadMultistationMaster.
     */
    private final HandlerWrapper handler;
    private final SharedPreferences preferences;

    /**
     * Collaborators are injected through setters after construction; the load methods dereference
     * them directly, so each must be set first.
     */
    private MirabexHttpUtils mirabexHttpUtils;
    private AdIdProviderHelper adIdProviderHelper;
    private ImageLoader imageLoader;
    private AtlasCache currentMasterAtlasCache;
    private ImageDecoder imageDecoder;
    private Config config;
    private InterstitialController interstitialController;
    private AdManager adManager;
    private AdSyncController adSyncController;
    private StorageDAO storageDAO;
    private DataManager dataManager;
    private UiManager uiManager;
    private AnalyticsHelper analyticsHelper;
    private OmnitureHelper omnitureHelper;
    private TrafficHelper trafficHelper;
    private TestingHelper testingHelper;
    private GigyaHelper gigyaHelper;
    private ExecutorService executor;

    /**
     * onStationProfileSelected and onCheckUserRegistration are null-checked before use. The other
     * callbacks are called unchecked, so they must be set before the step that fires them.
     */
    private RunnableWithParams<StationProfile> onStationProfileSelected;
    private RunnableWithParams<Object[]> onSliderMasterLoaded;
    private RunnableWithParams<Boolean> onCheckUserRegistration;
    private LoadCompleteListener afterStationsFirstLoaded;
    private Runnable continueStartMultistation;
    private Runnable continueStartMaster;
    private Runnable openMainActivity;
    private Runnable onShowErrorMessage;
    private LoadImageComplete stationProfileImageLoaded;

    /**
     * Volatile because worker tasks write these fields while main-thread code reads them through
     * the getters and coninueLoadingAfterBreakForUserRegistration.
     */
    private volatile StationProfile stationProfile;
    private volatile MultistationMaster multistationMaster;
    private volatile CurrentMaster currentMaster;

    public StationLoaderHelper(Context context, ClosableEntity owner) {
        this.context = context;
        // Main-looper handler, so every runnable posted through it runs on the UI thread.
        this.handler = new HandlerWrapper(context, new Handler(Looper.getMainLooper()), owner);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- the sequence

    /** Loads the master station profile, then calls continueStartMultistation or continueStartMaster. */
    public void start() {
        // Both flags are set before the first request of the session, ahead of any executor task.
        mirabexHttpUtils.setFirstRequestForMultistation(isMultistation());
        mirabexHttpUtils.setFirstRequestForAdId(true);
        // In single-station mode the last key becomes the master key and the URL becomes empty.
        // Multistation mode keeps the stored values until a station is chosen.
        if (!isMultistation()) {
            preferences.edit()
                    .putString(SHARED_LAST_STATION_PROFILE_KEY, MASTER_PROFILE_KEY)
                    .putString(SHARED_LAST_STATION_PROFILE_URL, "").commit();
        }
        // The network work moves off the caller's thread; only the continuation returns to the
        // main thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                adIdProviderHelper.requestUpdate();
                // A null URL makes loadStationProfile use the master-profile request. The
                // continuation depends on config: continueStartMultistation when "multistation" is
                // "1", otherwise continueStartMaster.
                loadStationProfile(null, MASTER_PROFILE_KEY, isMultistation() ? continueStartMultistation : continueStartMaster);
            }
        });
    }

    /** Loads the profile of a station of the multistation list, then calls continueStartMaster. */
    public void useSelectedMultiStation(final MultistationItem item) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Key per station, for example station id 42 gives "StationProfile_id42", which
                // still matches the pattern used by clearStatinProfilesCache.
                String key = "StationProfile_id" + item.getStationId();
                // Key and URL are stored before the request, so they are recorded even when the
                // load fails. On success loadStationProfile writes the key again.
                preferences.edit()
                        .putString(SHARED_LAST_STATION_PROFILE_KEY, key)
                        .putString(SHARED_LAST_STATION_PROFILE_URL, item.getNxtSrnUrl()).commit();
                // multistationMaster must already be set, by loadMultiStations or
                // setMultistationMaster. The last played id is updated and the list backed up only
                // when the profile loaded.
                if (loadStationProfile(item.getNxtSrnUrl(), key, continueStartMaster)) {
                    multistationMaster.setLastPlayedStationId(item.getStationId());
                    storageDAO.backupData(MultistationMaster.class, multistationMaster);
                }
            }
        });
    }

    /** Loads (or checks by md5) the station list; goes on with the last played station, or hands the list over. */
    public void loadMultiStations() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Needs stationProfile from an earlier start or setStationProfile, since its
                // station list URL is read here on the worker thread.
                final MultistationMaster master = loadMultistationMaster(stationProfile.getStationListUrl(), mirabexHttpUtils, storageDAO, handler);
                // Null covers an empty list URL, a failed md5 check and a failed download;
                // loadMultistationMaster logs only the first of these.
                if (master == null) {
                    showError();
                    return;
                }
                multistationMaster = master;
                MultistationItem last = master.getLastSelectedMultistationItem();
                // With a stored last station the flow continues without asking the user:
                // useSelectedMultiStation queues another executor task and this task ends.
                if (last != null) {
                    useSelectedMultiStation(last);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            afterStationsFirstLoaded.onComplete(master);
                        }
                    });
                }
            }
        });
    }

    /**
     * Runs on a worker thread and returns true once the profile is loaded; the ad master and
     * continuation follow asynchronously. An empty or null URL picks the master-profile request,
     * any other URL the per-station request.
     */
    private boolean loadStationProfile(String url, String key, final Runnable next) {
        StationProfile loaded = TextUtils.isEmpty(url)
                ? mirabexHttpUtils.getStationProfileSync(handler)
                : mirabexHttpUtils.getStationProfileNoInitMasterSync(url, handler);
        if (loaded == null) {
            LogFactory.get().e(StationLoaderHelper.class, "load station profile error, key: " + key);
            showError();
            return false;
        }
        // The raw download is backed up under the key before testingHelper can replace it, so the
        // stored copy is the server's.
        storageDAO.backupDataToFiles(key, loaded);
        preferences.edit().putString(SHARED_LAST_STATION_PROFILE_KEY, key).commit();
        // From here on the prepared profile is used, and it is also the one published to
        // stationProfile.
        final StationProfile profile = testingHelper.prepareTestData(1102, loaded, context);
        stationProfile = profile;
        // A failed ad request yields null, and loading still continues; useAdMaster logs the null
        // case and still applies the traffic and alarm settings.
        final AdMaster adMaster = mirabexHttpUtils.getDataSync(profile.getAdSdkUrl(), AdMaster.class, handler);
        handler.post(new Runnable() {
            @Override
            public void run() {
                omnitureHelper.onAppStart(context, profile.getCallSign());
                useAdMaster(adMaster, profile);
                // next must not be null. In start it is one of the two continuation callbacks,
                // chosen by isMultistation.
                next.run();
            }
        });
        // True is returned before the posted runnable has run, so callers cannot rely on the ad
        // master being applied yet.
        return true;
    }

    private void useAdMaster(AdMaster adMaster, StationProfile profile) {
        // Also set when null, so a failed ad request clears any earlier master in adManager.
        adManager.setAdMaster(adMaster);
        if (adMaster != null) {
            AdMaster.AdType interstitialType = adMaster.byName("interstitial");
            if (interstitialType != null && interstitialType.getData() != null) {
                // Missing keys fall back to a delay of 0 and to "false" for both skip flags, so
                // absent settings turn skipping off.
                interstitialController.prefs().adInterstitialShowDelay().set((long) interstitialType.getData().optInt("delay", 0));
                interstitialController.prefs().skipInterstitialAfterVideo().set(isOn(interstitialType.getData().optString("skip", "false")));
                interstitialController.prefs().skipInterstitialAfterBackground().set(isOn(interstitialType.getData().optString("bg_skip", "false")));
            }
            // Without preroll parameters the stored preroll URL from an earlier load is left as it
            // was.
            if (adMaster.getPrerollAudioParameters() != null) {
                setPrerollAudioUrl(context, adMaster.getPrerollAudioParameters().getPreRollAudioUrl());
            }
        } else {
            LogFactory.get().e(StationLoaderHelper.class, "AdMaster is null");
        }
        trafficHelper.setTrafficUrl(profile.getTrafficUrl());
        setAlarmIntroUrl(context, profile.getAlarmIntro());
    }

    private static boolean isOn(String value) {
        // Case-insensitive, so "1", "true" and "TRUE" are on, while "yes", "0" and null are off;
        // equalsIgnoreCase returns false for null.
        return "1".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }

    /** Loads the images of the profile, asks for user registration, then selects the profile and loads its masters. */
    public void continueLoadSelectedStationProfile(final StationProfile profile) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Image downloads block this worker task; the registration check is posted only
                // after both images have been tried.
                loadImages(profile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the callback leaves its param as Boolean.TRUE after running, loading
                        // stops here. It is resumed later through
                        // coninueLoadingAfterBreakForUserRegistration; null or FALSE goes on at
                        // once.
                        if (onCheckUserRegistration != null) {
                            onCheckUserRegistration.run();
                            if (Boolean.TRUE.equals(onCheckUserRegistration.getParam())) {
                                return;
                            }
                        }
                        useStationProfile(profile);
                    }
                });
            }
        });
    }

    public void coninueLoadingAfterBreakForUserRegistration() {
        // Resumes with the stationProfile field, set by loadStationProfile or setStationProfile,
        // not with the argument of the paused call. It runs on the caller's thread.
        useStationProfile(stationProfile);
    }

    private void loadImages(StationProfile profile) {
        // The splash is requested only when both URL and md5 are present; otherwise splash stays
        // null and only an error is logged.
        ImageLoader.ImageLoaderResult splash = null;
        if (!TextUtils.isEmpty(profile.getSplashScreenUlr()) && !TextUtils.isEmpty(profile.getSplashScreenMd5())) {
            splash = imageLoader.loadImage(profile.getSplashScreenUlr(), "splash_screen", profile.getSplashScreenMd5(), true);
        } else {
            LogFactory.get().e(StationLoaderHelper.class, "Load station profile images: Splash screen url is null");
        }
        // An ImageLoaderResult without raw image bytes is treated like no result, so the listener
        // gets null.
        final Object data = splash != null && splash.hasRawImage() ? splash : null;
        final String url = profile.getSplashScreenUlr();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // stationProfileImageLoaded must be set, since it is called without a null check
                // even when the splash is missing.
                stationProfileImageLoaded.onComplete(data, url);
            }
        });

        // The file starts unset and is set only by a successful loadImage below.
        ButtonDrawableData.Data noCover = new ButtonDrawableData.Data("noCover.png", profile.getNoCoverUrl(), profile.getNoCoverMd5(), null);
        // With no URL nothing is downloaded, the file stays null and the branch below removes the
        // stored entries.
        if (!TextUtils.isEmpty(noCover.getUrl())) {
            new LoadDataImageRunnable(noCover, imageLoader, context).loadImage();
        }
        // The file name and md5 are stored together. On failure both are removed, so a stale name
        // never survives with a new md5 or the reverse.
        if (noCover.getFile() != null) {
            preferences.edit()
                    .putString("SHARED_NO_COVER_FILE_NAME", noCover.getFile())
                    .putString("SHARED_NO_COVER_FILE_MD5", noCover.getMd5()).commit();
        } else {
            preferences.edit().remove("SHARED_NO_COVER_FILE_NAME").remove("SHARED_NO_COVER_FILE_MD5").commit();
        }
    }

    /**
     * Runs on the main thread, from the registration post or from
     * coninueLoadingAfterBreakForUserRegistration. It applies the profile everywhere, then queues
     * the master loads.
     */
    private void useStationProfile(final StationProfile profile) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("SampleRateFromService", profile.getSampleRate());
        editor.putInt("ChannelsCountFromService", profile.getChannelCount());
        // The old-device values replace the service values only when the native library is not
        // loaded and the value is not -1. For example a rate of 44100 with an old-device rate of
        // 22050 stores 22050, while -1 keeps 44100.
        if (!(Boolean) LibraryLoader.testIsNativeLibraryLoaded().first) {
            if (profile.getOldDeviceSampleRate() != -1) {
                editor.putInt("SampleRateFromService", profile.getOldDeviceSampleRate());
            }
            if (profile.getOldDeviceChannelsCount() != -1) {
                editor.putInt("ChannelsCountFromService", profile.getOldDeviceChannelsCount());
            }
        }
        editor.putString("MASTER_STATION_ICON_URL", profile.getLogoUrl());
        editor.putString("MASTER_STATION_ICON_MD5", profile.getLogoMd5());
        // One commit writes the audio format and logo keys together.
        editor.commit();

        // getAdSync must not return null, since its three fields are read directly.
        adSyncController.prefs().adSyncUrl().set(profile.getAdSync().adSyncUrl);
        adSyncController.prefs().adSyncPool().set(profile.getAdSync().adSyncPoll);
        adSyncController.prefs().adSyncEnabled().set(profile.getAdSync().adSync);
        interstitialController.prefs().adVideoRestartDelay().set(profile.getAdPrerollVideoRestartInBackground());

        dataManager.setStationProfile(profile);
        uiManager.prepareStyles(profile);
        setCallSign(context, profile.getCallSign());
        setMultistationCallSign(context, profile.getMultistationCallSign());
        setStationGroupName(context, profile.getGroupName());
        setStationStreamUrlSrc(context, profile.getStreamUrlSrc());
        analyticsHelper.resetSession(context);
        if (imageDecoder instanceof TunekastImageDecoder) {
            ((TunekastImageDecoder) imageDecoder).preloadNotAvalableImage(context);
        }
        // Backed up under the StationProfile class, apart from the per-key file backup made in
        // loadStationProfile.
        storageDAO.backupData(StationProfile.class, profile);

        if (onStationProfileSelected != null) {
            // The param is set just before run, so the callback reads the profile being applied.
            onStationProfileSelected.setParam(profile);
            onStationProfileSelected.run();
        }
        // The masters load on the executor. Success posts openMainActivity, which must be set; any
        // failure posts the error message instead.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (loadStationData(profile)) {
                    handler.post(openMainActivity);
                } else {
                    showError();
                }
            }
        });
    }

    /**
     * Loads slider (podcast stations only), navigation, current and page masters in order and
     * stops at the first failure. Masters loaded before that failure remain backed up and applied.
     */
    private boolean loadStationData(final StationProfile profile) {
        boolean isSliderStation = profile.getStationType() == StationProfile.STATION_TYPE_PODCAST_PLAYER;
        // Navigation, current, RSS and page master URLs are required for every station; the slider
        // URL is required only for the podcast type. The RSS URL is only checked, never requested.
        if (TextUtils.isEmpty(profile.getNavigationControlUrl()) || TextUtils.isEmpty(profile.getCurrentUrl())
                || TextUtils.isEmpty(profile.getRssUrl()) || TextUtils.isEmpty(profile.getPageMasterUrl())
                || (isSliderStation && TextUtils.isEmpty(profile.getSliderUrl()))) {
            LogFactory.get().e(StationLoaderHelper.class, "Error: a station url is empty, stationProfile: " + profile);
            return false;
        }

        if (isSliderStation) {
            SliderMaster slider = mirabexHttpUtils.getDataSync(mirabexHttpUtils.setCommonDynamicParameters(profile.getSliderUrl()), SliderMaster.class, handler);
            if (slider == null) {
                return false;
            }
            final SliderMaster sliderMaster = testingHelper.prepareTestData(5600, slider, context);
            storageDAO.backupData(SliderMaster.class, sliderMaster);
            // Posted before navigation loads, so the screen can receive the slider even if a later
            // master fails.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The array order is profile, slider master, ad master. The ad master is read
                    // when the runnable runs on the main thread.
                    onSliderMasterLoaded.setParam(new Object[]{profile, sliderMaster, adManager.getAdMaster()});
                    onSliderMasterLoaded.run();
                }
            });
        }

        // The common parameters are added to the URL before testingHelper gets it.
        String navigationUrl = testingHelper.prepareTestData(1132, mirabexHttpUtils.setCommonDynamicParameters(profile.getNavigationControlUrl()));
        NavigationControl navigation = mirabexHttpUtils.getDataSync(navigationUrl, NavigationControl.class, handler);
        if (navigation == null) {
            return false;
        }
        navigation = testingHelper.prepareTestData(5600, navigation, context);
        storageDAO.backupData(NavigationControl.class, navigation);
        for (int i = 0; i < navigation.getSize(); i++) {
            MenuItem item = (MenuItem) navigation.getMenuItems().get(i);
            // Items named "ad" and items lacking an enable URL or md5 are skipped. The others load
            // a drawable named after the item plus "_enabled", so item "home" gives
            // "home_enabled".
            if (!"ad".equals(item.getName()) && !TextUtils.isEmpty(item.getEnableUrl()) && !TextUtils.isEmpty(item.getEnableMd5())) {
                SimpleTrimDrawable.loadSimpleTrimDrawable(context, item.getEnableUrl(), item.getName() + "_enabled", item.getEnableMd5(), imageLoader, imageDecoder);
            }
        }

        String currentUrl = testingHelper.prepareTestData(1131, mirabexHttpUtils.setCommonDynamicParameters(profile.getCurrentUrl()));
        CurrentMaster current = mirabexHttpUtils.getDataSync(currentUrl, CurrentMaster.class, handler);
        if (current == null) {
            return false;
        }
        storageDAO.backupData(CurrentMaster.class, current);
        // The interstitial settings from the current master are saved before currentMaster is
        // published.
        AdInterstitialData interstitialData = new AdInterstitialData();
        interstitialData.setLoadComplete(true);
        interstitialData.setParameters(current.getAdInterstitialImageParameters());
        interstitialData.setPartnerId(current.getAdInterstitialImagePartnerId());
        interstitialData.setSiteId(current.getAdInterstitialImageSiteId());
        interstitialData.setAdLibType(current.getAdInterstitialImageLibType());
        interstitialController.prefs().adInterstitialPool().set(current.getAdInterstitialPoll());
        interstitialController.prefs().saveAdInterstitialData(interstitialData);
        // Set only after this step's backup and preferences succeed, so getCurrentMaster stays
        // null, or keeps an earlier value, when loading fails before here.
        currentMaster = current;

        PageMaster page = mirabexHttpUtils.getDataSync(mirabexHttpUtils.setCommonDynamicParameters(profile.getPageMasterUrl()), PageMaster.class, handler);
        if (page == null) {
            return false;
        }
        storageDAO.backupData(PageMaster.class, page);
        // Banner ad settings from the page master are serialized into preferences under the tag
        // "SHARED_PAGE_MASTER_AD_PROPERTIES".
        AdRequestProperties adRequestProperties = new AdRequestProperties();
        adRequestProperties.setWidthFromString(page.getAdWidth());
        adRequestProperties.setHeightFromString(page.getAdHeight());
        adRequestProperties.setPollTime(page.getAdPoll());
        adRequestProperties.setAdParameters(page.getAdParamaters());
        adRequestProperties.setSiteId(page.getAdSiteId());
        adRequestProperties.setPartnerId(page.getAdPartnerId());
        adRequestProperties.setTagName("SHARED_PAGE_MASTER_AD_PROPERTIES");
        JSONSharedPreferencesStorage.save(adRequestProperties, preferences);
        // Video ad settings are kept apart from the interstitial data saved from the current
        // master.
        AdInterstitialData videoData = new AdInterstitialData();
        videoData.setSiteId(page.getAdVideoSiteId());
        videoData.setPartnerId(page.getAdVideoPartnerId());
        videoData.setParameters(page.getAdVideoParameters());
        videoData.setAdLibType(page.getAdVideoLibType());
        videoData.setLoadComplete(true);
        interstitialController.prefs().savePageMasterAdVideoData(videoData);
        return true;
    }

    private void showError() {
        // onShowErrorMessage must be set. This may be called from any thread, because the runnable
        // always goes through the main-thread handler.
        handler.post(onShowErrorMessage);
    }

    public void dispose() {
        // shutdownNow interrupts running tasks and drops queued ones. After this, start and the
        // other executor-based calls are rejected by the executor.
        executor.shutdownNow();
        handler.dispoce();
    }

    public StationProfile getStationProfile() {
        return stationProfile;
    }

    public CurrentMaster getCurrentMaster() {
        return currentMaster;
    }

    public boolean isMultistation() {
        // Only the exact string "1" turns multistation on; "true" or a missing property turns it
        // off.
        return "1".equals(config.getProperty("multistation"));
    }

    // ---- multistation list

    /** The stored list when it was loaded just before (isFirst), else the list checked by md5 and reloaded when changed. */
    public static void restoreOrLoadMultistations(Context context, final String url, final boolean isFirst, final MirabexHttpUtils httpUtils,
                                                  final StorageDAO storageDAO, final HandlerWrapper handler, final DataCallback<MultistationMaster> callback) {
        // Uses its own thread rather than the executor, so it works without an instance. Failures
        // reach the callback as onReady(null), never as onError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // On the first call after a load, a non-empty stored list is returned without any
                // network request; otherwise the list goes through the md5 check.
                final MultistationMaster master = isFirst && !storageDAO.hasEmptyRestore(MultistationMaster.class)
                        ? storageDAO.restoreData(MultistationMaster.class)
                        : loadMultistationMaster(url, httpUtils, storageDAO, handler);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onReady(master);
                    }
                });
            }
        }, "RestoreOrLoadMultistations").start();
    }

    /**
     * Runs on the caller's thread. It returns the stored list when its md5 matches the server's,
     * downloads the full list otherwise, and returns null on an empty URL or any failed request.
     */
    private static MultistationMaster loadMultistationMaster(String url, MirabexHttpUtils httpUtils, StorageDAO storageDAO, HandlerWrapper handler) {
        if (TextUtils.isEmpty(url)) {
            LogFactory.get().e(StationLoaderHelper.class, "station list url is empty");
            return null;
        }
        url = httpUtils.setCommonDynamicParameters(url);
        // A stored list counts only when the storage reports a non-empty restore; otherwise the
        // md5 request is skipped and the full list is downloaded.
        MultistationMaster saved = storageDAO.hasEmptyRestore(MultistationMaster.class) ? null : storageDAO.restoreData(MultistationMaster.class);
        MultistationMaster master = null;
        if (saved != null) {
            // The same URL with its "data" parameter set to "md5" returns only the list's md5. If
            // that request fails, null is returned even though a stored list exists.
            MultistationMaster md5 = httpUtils.getDataSync(MirabexHttpUtils.replaceParameter(url, "data", "md5"), MultistationMaster.class, handler);
            if (md5 == null) {
                return null;
            }
            // The comparison ignores case. A stored list with a null md5 never matches, so it is
            // always downloaded again.
            if (saved.getListMd5() != null && saved.getListMd5().equalsIgnoreCase(md5.getListMd5())) {
                master = saved;
            }
        }
        if (master == null) {
            master = httpUtils.getDataSync(url, MultistationMaster.class, handler);
            if (master == null) {
                return null;
            }
            // The last played station id from the stored list carries over into the newly
            // downloaded one.
            master.setLastPlayedStationId(saved != null ? saved.getLastPlayedStationId() : null);
        }
        // Both paths stamp the update time and back the list up, so a reused list is saved again
        // too.
        master.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
        storageDAO.backupData(MultistationMaster.class, master);
        return master;
    }

    // ---- stored values

    public static void clearStatinProfilesCache(StorageDAO storageDAO) {
        // Removes the class backup and every file and temp key matching the regex
        // "StationProfile.*", which covers the master key and each "StationProfile_id" key.
        storageDAO.removeData(StationProfile.class);
        for (String key : storageDAO.getKeysInFiles("StationProfile.*", Context.MODE_PRIVATE)) {
            storageDAO.removeKeyInFiles(key);
        }
        for (String key : storageDAO.getKeysInTemp("StationProfile.*", Context.MODE_PRIVATE)) {
            storageDAO.removeKeyInTemp(key);
        }
    }

    public static boolean isFirstStart(Context context) {
        return prefs(context).getBoolean(SHARED_IS_FITST_START, true);
    }

    /** The first call ever marks the first start; later calls store the given value. */
    public static void manageFirstStartValue(Context context, boolean isFirstStart) {
        SharedPreferences preferences = prefs(context);
        // Stores true while the key is absent, whatever the argument. For example a first call
        // with false stores true, and a later call with false stores false.
        preferences.edit().putBoolean(SHARED_IS_FITST_START, !preferences.contains(SHARED_IS_FITST_START) || isFirstStart).commit();
    }

    public static String getLastStationProfileKey(Context context) {
        // Falls back to the master key, so a fresh install starts with the master profile and an
        // empty URL.
        return prefs(context).getString(SHARED_LAST_STATION_PROFILE_KEY, MASTER_PROFILE_KEY);
    }

    public static String getLastStationProfileUrl(Context context) {
        return prefs(context).getString(SHARED_LAST_STATION_PROFILE_URL, "");
    }

    public static String getCallSign(Context context) {
        return prefs(context).getString("SHARED_LAST_CALL_SIGN", "");
    }

    public static void setCallSign(Context context, String callSign) {
        prefs(context).edit().putString("SHARED_LAST_CALL_SIGN", callSign).commit();
    }

    public static String getMultistationCallSign(Context context) {
        return prefs(context).getString("SHARED_MULTISTATION_CALL_SIGN", "");
    }

    public static void setMultistationCallSign(Context context, String callSign) {
        prefs(context).edit().putString("SHARED_MULTISTATION_CALL_SIGN", callSign).commit();
    }

    public static String getStationGroupName(Context context) {
        return prefs(context).getString("SHARED_STATION_GROUP_NAME", "");
    }

    public static void setStationGroupName(Context context, String name) {
        prefs(context).edit().putString("SHARED_STATION_GROUP_NAME", name).commit();
    }

    public static String getStationStreamUrlSrc(Context context) {
        return prefs(context).getString("SHARED_STATION_STREAM_URL_SRC", "");
    }

    public static void setStationStreamUrlSrc(Context context, String url) {
        prefs(context).edit().putString("SHARED_STATION_STREAM_URL_SRC", url).commit();
    }

    public static void setAlarmIntroUrl(Context context, String url) {
        prefs(context).edit().putString("SHARED_ALARM_INTRO_URL", url).commit();
    }

    public static void setPrerollAudioUrl(Context context, String url) {
        prefs(context).edit().putString("SHARED_PREROLL_AUDIO_URL", url).commit();
    }

    private static SharedPreferences prefs(Context context) {
        // Same default preferences as the instance field, so static and instance code read and
        // write the same keys.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- collaborators and callbacks

    public void setContext(Context context) {
        // Replaces the context used for later image files, preference helpers and analytics; the
        // handler and preferences built in the constructor keep the first one.
        this.context = context;
    }

    public void setMirabexHttpUtils(MirabexHttpUtils mirabexHttpUtils) {
        this.mirabexHttpUtils = mirabexHttpUtils;
    }

    public void setAdIdProviderHelper(AdIdProviderHelper adIdProviderHelper) {
        this.adIdProviderHelper = adIdProviderHelper;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setCurrentMasterAtlasCache(AtlasCache currentMasterAtlasCache) {
        this.currentMasterAtlasCache = currentMasterAtlasCache;
    }

    public void setImageDecoder(ImageDecoder imageDecoder) {
        this.imageDecoder = imageDecoder;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setInterstitialController(InterstitialController interstitialController) {
        this.interstitialController = interstitialController;
    }

    public void setAdManager(AdManager adManager) {
        this.adManager = adManager;
    }

    public void setAdSyncController(AdSyncController adSyncController) {
        this.adSyncController = adSyncController;
    }

    public void setStorageDAO(StorageDAO storageDAO) {
        this.storageDAO = storageDAO;
    }

    public void setDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void setUiManager(UiManager uiManager) {
        this.uiManager = uiManager;
    }

    public void setAnalyticsHelper(AnalyticsHelper analyticsHelper) {
        this.analyticsHelper = analyticsHelper;
    }

    public void setOmnitureHelper(OmnitureHelper omnitureHelper) {
        this.omnitureHelper = omnitureHelper;
    }

    public void setTrafficHelper(TrafficHelper trafficHelper) {
        this.trafficHelper = trafficHelper;
    }

    public void setTestingHelper(TestingHelper testingHelper) {
        this.testingHelper = testingHelper;
    }

    public void setGigyaHelper(GigyaHelper gigyaHelper) {
        this.gigyaHelper = gigyaHelper;
    }

    public void setExecutor(ExecutorService executor) {
        // Must be set before start and the other load methods. dispose shuts it down, so a
        // disposed helper needs a new executor.
        this.executor = executor;
    }

    public void setMultistationMaster(MultistationMaster multistationMaster) {
        // Needed before useSelectedMultiStation when loadMultiStations has not set the list.
        this.multistationMaster = multistationMaster;
    }

    public void setStationProfile(StationProfile stationProfile) {
        // Lets loadMultiStations and coninueLoadingAfterBreakForUserRegistration work with a
        // profile that start did not load.
        this.stationProfile = stationProfile;
    }

    public void setOnStationProfileSelected(RunnableWithParams<StationProfile> onStationProfileSelected) {
        this.onStationProfileSelected = onStationProfileSelected;
    }

    public void setOnSliderMasterLoaded(RunnableWithParams<Object[]> onSliderMasterLoaded) {
        this.onSliderMasterLoaded = onSliderMasterLoaded;
    }

    public void setOnCheckUserRegistration(RunnableWithParams<Boolean> onCheckUserRegistration) {
        // The callback's Boolean param decides whether continueLoadSelectedStationProfile pauses.
        this.onCheckUserRegistration = onCheckUserRegistration;
    }

    public void setAfterStationsFirstLoaded(LoadCompleteListener afterStationsFirstLoaded) {
        this.afterStationsFirstLoaded = afterStationsFirstLoaded;
    }

    public void setContinueStartMultistation(Runnable continueStartMultistation) {
        this.continueStartMultistation = continueStartMultistation;
    }

    public void setContinueStartMaster(Runnable continueStartMaster) {
        // Run on the main thread after a profile and its ad master load, whenever the load was
        // given this callback.
        this.continueStartMaster = continueStartMaster;
    }

    public void setOpenMainActivity(Runnable openMainActivity) {
        this.openMainActivity = openMainActivity;
    }

    public void setOnShowErrorMessage(Runnable onShowErrorMessage) {
        this.onShowErrorMessage = onShowErrorMessage;
    }

    public void setStationProfileImageLoaded(LoadImageComplete stationProfileImageLoaded) {
        this.stationProfileImageLoaded = stationProfileImageLoaded;
    }
}
