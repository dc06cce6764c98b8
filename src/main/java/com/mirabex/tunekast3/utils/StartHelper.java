/*
 * Runs the app's startup loading as a state machine on a background thread that the constructor
 * creates and starts. On each pass the thread reads the state field and runs the step for that
 * code, and each step sets the next state before it returns. Steps that need the hosting screen or
 * an asynchronous ad-master reply park the machine in WAIT and raise a Listener callback. The
 * screen resumes it through versionCheckedContinueRun, continueAfterRegistration or
 * userSelectMultistationContinueLoad. The path fetches the master station profile, then optionally
 * a multistation list and the chosen station's profile, then ad settings, images, slider,
 * navigation, current master and page master data, backing results up through storageDAO and
 * shared preferences. The loop ends in a complete, error or interrupted state and reports it
 * through onComplete, onError or onInterrupted.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.mirabex.media.LibraryLoader;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.SplashActivity;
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
import com.mirabex.tunekast3.modules.OmnitureHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.optimization.SimpleTrimDrawable;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.ads.AdSyncController;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.axhive.utils.StringUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.common.io.Files;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import roboguice.RoboGuice;

/**
 * Build one instance per startup run. The constructor already starts the worker thread, which
 * idles in NONE until start() is called.
 */
public class StartHelper {

    /**
     * Callbacks to the hosting screen. onStarted runs on the thread that calls start(). The
     * loading callbacks and the final onComplete, onError or onInterrupted are called from the
     * StartHelper worker thread. checkAppVersion and onStationProfileSelected are called from
     * inside the ad-master callbacks passed to getAdSdkMaster.
     */
    public interface Listener {
        void onStarted();

        void onStationProfileSelected(boolean isMasterStation);

        void onNavigationLoaded(NavigationControl navigationControl);

        void onCurrentMasterLoaded(CurrentMaster currentMaster);

        /**
         * Raised while the machine sits in WAIT. Loading resumes only after
         * continueAfterRegistration is called with the same flag.
         */
        void onNeedToShowRegistration(boolean isMasterStation);

        void onSplashImageLoaded(ImageLoader.ImageLoaderResult resource, String displayStationName);

        /**
         * Receives a Glide bitmap request for the splash URL, together with the station's display
         * name. The request is built but not started here, so the listener decides where and when
         * it loads.
         */
        void onSplashImageLoaded(GlideRequest<Bitmap> resource, String displayStationName);

        void onSliderLoaded(SliderMaster sliderMaster);

        /**
         * Raised while the machine sits in WAIT. The listener has to answer through
         * versionCheckedContinueRun with the same isMasterStation value, because nothing else
         * moves the state on from this point.
         */
        void checkAppVersion(boolean isMasterStation);

        void onComplete();

        void onError();

        void onInterrupted();

        /**
         * Raised while the machine sits in WAIT when the stored list has no last selected station.
         * Answer with userSelectMultistationContinueLoad.
         */
        void askMultistation();
    }

    /**
     * Step codes that doWork dispatches on. WORK_COMPLETE, WORK_ERROR and WORK_INTERRUPTED end the
     * loop, while NONE and WAIT make it sleep and poll again. Every other code is a single step
     * that runs once and sets the following state.
     */
    public static class States {
        /**
         * Initial value. The worker sleeps in one-second steps until start() replaces it with
         * START.
         */
        public static final int NONE = -1;
        public static final int START = 0;
        public static final int LOAD_MASTER_STATION_PROFILE = 1;
        public static final int LOAD_MASTER_STATION_IMAGES = 3;
        public static final int MASTER_CONTINUE_LOAD = 4;
        public static final int MASTER_REGISTRATION_COMPLETE = 8;
        // multistation states
        public static final int CHECK_AND_LOAD_MULTISTATION_LIST = 20;
        /**
         * Entered from loadMultistationMaster when the list remembers a station, or from
         * userSelectMultistationContinueLoad after the user picks one.
         */
        public static final int LOAD_MULTISTATION_PROFILE = 21;
        public static final int LOAD_MULTISTAION_MASTER_STATION_IMAGES = 22;
        public static final int MULTISTATION_REGISTRATION_COMPLETE = 23;
        public static final int MULTISTATION_CONTINUE_LOAD = 24;


        /**
         * Idle state used while an asynchronous callback or the hosting screen has to supply the
         * next step. The worker only sleeps and re-reads the state.
         */
        public static final int WAIT = 103;

        /**
         * Any of the three WORK_ codes ends doWork's loop. The last state read before the loop
         * broke decides which listener method is called.
         */
        public static final int WORK_ERROR = 101;
        public static final int WORK_COMPLETE = 100;
        public static final int WORK_INTERRUPTED = 104;
    }

    /**
     * The injected fields are filled by RoboGuice in the constructor before the worker thread
     * starts, so no step sees them unset.
     */
    @Inject
    private AdIdProviderHelper adIdProviderHelper;
    @Inject
    private DataManager dataManager;
    @Inject
    private UiManager uiManager;
    @Inject
    private StorageDAO storageDAO;
    @Inject
    private MirabexHttpUtils mirabexHttpUtils;
    @Inject
    private OmnitureHelper omnitureHelper;
    @Inject
    private TestingHelper testingHelper;
    @Inject
    private ImageLoader imageLoader;
    @Inject
    private Config config;
    @Inject
    private AnalyticsHelper analyticsHelper;
    @Inject
    private InterstitialController interstitialController;
    @Inject
    private TrafficHelper trafficHelper;
    @Inject
    private AdManager adManager;
    @Inject
    private ImageDecoder imageDecoder;
    @Inject
    private AdSyncController adSyncController;

    /**
     * Passed to every synchronous HTTP fetch and ad-master request. It is also used to post the
     * analytics app-start call.
     */
    private HandlerWrapper handler;

    private Listener listener;
    private Context context;
    /**
     * Default shared preferences. Some methods reach the same store again through
     * PreferenceManager.getDefaultSharedPreferences.
     */
    private SharedPreferences preferences;
    /**
     * Current step code from States. setState writes it under this object's lock; doWork reads it
     * without locking, and doWork's catch blocks assign it directly.
     */
    private int state = States.NONE;
    /**
     * The worker that runs doWork. interrupt() targets this thread.
     */
    private Thread workingThread = null;

    //multistation
    private boolean isMultistation = false;
    /**
     * Set by getStationProfile during the master pass. It is then used for the master images,
     * registration and data steps, and its station list URL drives loadMultistationMaster.
     */
    private StationProfile masterStationProfile;
    /**
     * Set by getStationProfile when the station chosen from the multistation list has been loaded.
     */
    private StationProfile multistationStationProfile;

    /**
     * Null until the master profile fetch succeeds.
     */
    public StationProfile getMasterStationProfile() {
        return masterStationProfile;
    }

    /**
     * Null until loadMultistationMaster restores or downloads a list. It is set back to null when
     * the full download fails.
     */
    public MultistationMaster getMultistationMaster() {
        return multistationMaster;
    }

    /**
     * Null until a multistation station profile has been fetched.
     */
    public StationProfile getMultistationStationProfile() {
        return multistationStationProfile;
    }

    /**
     * The station list, either restored from storage or downloaded by loadMultistationMaster.
     * getStationProfile writes the last played station id into it, so it has to be non-null before
     * a multistation profile is loaded.
     */
    private MultistationMaster multistationMaster;
    /**
     * The station whose profile LOAD_MULTISTATION_PROFILE fetches. It comes either from the user's
     * choice or from the list's last selected item.
     */
    private MultistationItem selectedStation;

    public ImageDecoder getImageDecoder() {
        return imageDecoder;
    }

    /**
     * Injection runs before the thread starts, so doWork always sees its dependencies set. The
     * worker begins in NONE and does nothing but sleep until start() sets START.
     */
    public StartHelper(Context context, HandlerWrapper handler, Listener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        RoboGuice.getInjector(context).injectMembersWithoutViews(this);
        workingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doWork();
            }
        }, "StartHelperThread");
        workingThread.start();
    }

    /**
     * Start station profile loading
     */
    public void start() {
        LogFactory.get().i(StartHelper.class, "start");
        // The listener is told before the state changes, so onStarted comes before any callback
        // that the worker raises.
        listener.onStarted();
        setState(States.START);
    }

    /**
     * If the worker is sleeping in NONE or WAIT, the sleep throws InterruptedException, which
     * doWork turns into WORK_INTERRUPTED and onInterrupted. If a step is running, the interrupt
     * flag stays set and the next sleep throws at once.
     */
    public void interrupt() {
        workingThread.interrupt();
    }

    private void setState(int state) {
        synchronized (this) {
            this.state = state;
        }
    }

    /**
     * Each pass copies the state, stops on a terminal code, and otherwise runs the step for that
     * code on this thread, with the network I/O done synchronously. Every step sets a new state
     * before it returns. The loop therefore runs straight into the next step and sleeps only when
     * the new state is NONE or WAIT.
     */
    private void doWork() {
        int currentState;
        while (true) {
            // This copy is what the final switch reports, so it holds the terminal code that broke
            // the loop.
            currentState = state;
            if (currentState == States.WORK_COMPLETE || currentState == States.WORK_ERROR
                    || currentState == States.WORK_INTERRUPTED) {
                break;
            }
            try {
                // The single-station flow is START, then LOAD_MASTER_STATION_PROFILE, then WAIT
                // for the version check, then LOAD_MASTER_STATION_IMAGES. Next comes
                // MASTER_REGISTRATION_COMPLETE (possibly after WAIT for registration), then WAIT
                // for the ad master, then MASTER_CONTINUE_LOAD, and finally WORK_COMPLETE.
                switch (currentState) {
                    case States.START:
                        LogFactory.get().i(StartHelper.class, "work : start");
                        prepareAndStartLoad();
                        break;
                    case States.LOAD_MASTER_STATION_PROFILE:
                        LogFactory.get().i(StartHelper.class, "work : load master station profile");
                        getStationProfile(true, "", "StationProfile_Master");
                        break;
                    case States.LOAD_MASTER_STATION_IMAGES:
                        LogFactory.get().i(StartHelper.class, "work : load master station profile images");
                        loadImagesForStationProfile(masterStationProfile);
                        checkNeedToShowUserRegistration(true);
                        break;
                    case States.MASTER_REGISTRATION_COMPLETE:
                        LogFactory.get().i(StartHelper.class, "work : registration complete");
                        useSelectedStationProfile(true);
                        break;
                    case States.MASTER_CONTINUE_LOAD:
                        LogFactory.get().i(StartHelper.class, "work : master - continue load");
                        loadStationData(masterStationProfile);
                        break;
                    // In a multistation build the master profile and its version check come first,
                    // then this list step. Next comes LOAD_MULTISTATION_PROFILE, either directly
                    // or after askMultistation. The chosen station then gets a second version
                    // check, its image step, MULTISTATION_REGISTRATION_COMPLETE and
                    // MULTISTATION_CONTINUE_LOAD.
                    case States.CHECK_AND_LOAD_MULTISTATION_LIST:
                        LogFactory.get().i(StartHelper.class, "work : check and load multistation list");
                        loadMultistationMaster(masterStationProfile);
                        break;
                    case States.LOAD_MULTISTATION_PROFILE:
                        LogFactory.get().i(StartHelper.class, "work : load multistation profile");
                        getMultistatiomProfile();
                        break;
                    case States.LOAD_MULTISTAION_MASTER_STATION_IMAGES:
                        LogFactory.get().i(StartHelper.class, "work : load multistation master station images");
                        loadImagesForStationProfile(multistationStationProfile);
                        checkNeedToShowUserRegistration(false);
                        break;
                    case States.MULTISTATION_REGISTRATION_COMPLETE:
                        LogFactory.get().i(StartHelper.class, "work : multistation registration complete");
                        useSelectedStationProfile(false);
                        break;
                    case States.MULTISTATION_CONTINUE_LOAD:
                        LogFactory.get().i(StartHelper.class, "work : multistation - continue load");
                        loadStationData(multistationStationProfile);
                        break;
                    default:
                        break;
                }

                // Steps that hand off to a callback leave the machine in WAIT. This sleep is
                // therefore the polling delay, up to one second, before the worker notices the
                // state the callback set.
                if (state == States.NONE || state == States.WAIT) {
                    Thread.sleep(1000);
                }
            } catch (InterruptedException e) {
                LogFactory.get().e(StartHelper.class, "Work interrupted. State = " + state, e);
                state = States.WORK_INTERRUPTED;
            } catch (Throwable t) {
                LogFactory.get().e(StartHelper.class, "Work error. State = " + state, t);
                state = States.WORK_ERROR;
            }
        }

        // Only a terminal code reaches this point. The callback runs on the worker thread just
        // before the thread ends.
        switch (currentState) {
            case States.WORK_COMPLETE: {
                LogFactory.get().i(StartHelper.class, "work : complete success");
                listener.onComplete();
                break;
            }
            case States.WORK_ERROR: {
                LogFactory.get().i(StartHelper.class, "work : work error");
                listener.onError();
                break;
            }
            case States.WORK_INTERRUPTED: {
                LogFactory.get().i(StartHelper.class, "work : interrupted");
                listener.onInterrupted();
                break;
            }
        }
    }

    /**
     * should be called from activity on finish checking app version
     */
    public void versionCheckedContinueRun(boolean isVersionCompleteSuccess, boolean isMaster) {
        // Routes the machine after the listener's version check. For example, a multistation build
        // answering for the master profile (isMaster true) goes to
        // CHECK_AND_LOAD_MULTISTATION_LIST, and answering for the chosen station goes to that
        // station's image step. A single-station build ignores isMaster. A failed check ends the
        // run as interrupted, not as an error.
        if (isVersionCompleteSuccess) {
            if (isMultistation) {
                if (isMaster) {
                    setState(States.CHECK_AND_LOAD_MULTISTATION_LIST);
                } else {
                    setState(States.LOAD_MULTISTAION_MASTER_STATION_IMAGES);
                }
            } else {
                setState(States.LOAD_MASTER_STATION_IMAGES);
            }
        } else {
            setState(States.WORK_INTERRUPTED);
        }
    }

    /**
     * Registration is offered only when SHARED_REGISTRATION_WAS_SHOWN is false and the config
     * property supportUserRegistration parses as true. Boolean.parseBoolean ignores case, so
     * "TRUE" enables it, while "1", an empty value or a missing value does not. A config read that
     * throws is logged and treated as no registration.
     */
    private void checkNeedToShowUserRegistration(boolean isMasterStation) {
        boolean supportUserRegistration = false;
        if (!preferences.getBoolean("SHARED_REGISTRATION_WAS_SHOWN", false)) {
            try {
                String registrationTxt = config.getProperty("supportUserRegistration");
                if (!TextUtils.isEmpty(registrationTxt)) {
                    supportUserRegistration = Boolean.parseBoolean(registrationTxt);
                }
            } catch (Exception e) {
                LogFactory.get().e(SplashActivity.class, "Check user registration: fail to parse string from config", e);
            }
        }

        // WAIT is set before the callback, so the worker is already idle when the screen answers
        // through continueAfterRegistration.
        if (supportUserRegistration) {
            setState(States.WAIT);
            listener.onNeedToShowRegistration(isMasterStation);
        } else {
            int completeState;
            if (isMasterStation) {
                completeState = States.MASTER_REGISTRATION_COMPLETE;
            } else {
                completeState = States.MULTISTATION_REGISTRATION_COMPLETE;
            }
            setState(completeState);
        }
    }

    /**
     * Resumes after the registration screen with the matching REGISTRATION_COMPLETE step. The flag
     * must match the one given to onNeedToShowRegistration, otherwise the other profile is used.
     */
    public void continueAfterRegistration(boolean isMasterStation) {
        setState(isMasterStation ? States.MASTER_REGISTRATION_COMPLETE : States.MULTISTATION_REGISTRATION_COMPLETE);
    }

    /**
     * Final loading step for the selected profile. It requires navigation, current master, RSS and
     * page master URLs, plus a slider URL when the station type is 3, and sets WORK_ERROR if any
     * of them is empty. Otherwise it fetches the slider (type 3 only), navigation, current master
     * and page master in that order, each one synchronously. The first null result sets WORK_ERROR
     * and skips the rest; full success sets WORK_COMPLETE.
     */
    public void loadStationData(StationProfile stationProfile) {
        boolean navigationControlUrlEnable = !TextUtils.isEmpty(stationProfile.getNavigationControlUrl());
        boolean currentMasterUrlEnable = !TextUtils.isEmpty(stationProfile.getCurrentUrl());
        boolean rssUrlEnable = !TextUtils.isEmpty(stationProfile.getRssUrl());
        boolean pageMasterUrlEnable = !TextUtils.isEmpty(stationProfile.getPageMasterUrl());

        boolean isSliderStation = stationProfile.getStationType() == 3;
        boolean sliderUrlEnable = !TextUtils.isEmpty(stationProfile.getSliderUrl());

        if (!navigationControlUrlEnable || !currentMasterUrlEnable || !rssUrlEnable || !pageMasterUrlEnable
                || (isSliderStation && !sliderUrlEnable)) {
            String errString = "";
            if (!navigationControlUrlEnable) {
                errString += " Navigation url is null.";
            }
            if (!currentMasterUrlEnable) {
                errString += " Current master url is null.";
            }
            if (!rssUrlEnable) {
                errString += " Tiker url is null.";
            }
            if (isSliderStation && !sliderUrlEnable) {
                errString += " Slider url is empty.";
            }

            // The profile's string form is appended so the log shows which profile lacked URLs.
            errString += " stationProfile:" + stationProfile;

            LogFactory.get().e(StartHelper.class, "Error : " + errString);

            setState(States.WORK_ERROR);
        } else {

            // isError guards each later block, so one failed fetch stops every request after it.
            boolean isError = false;

            //Load slider data
            if (isSliderStation) {
                // Each URL goes through setCommonDynamicParameters before the blocking getDataSync
                // call. A null result is the only failure this method checks for.
                final String sliderUrl = mirabexHttpUtils.setCommonDynamicParameters(stationProfile.getSliderUrl());
                final SliderMaster sliderMaster = mirabexHttpUtils.getDataSync(sliderUrl, SliderMaster.class, handler);
                if (sliderMaster == null) {
                    LogFactory.get().e(StartHelper.class, "fail to load slider, url: " + sliderUrl);
                    setState(States.WORK_ERROR);
                    isError = true;

                } else {
                    // The fetched object passes through testingHelper.prepareTestData. The
                    // returned object, not the raw one, is backed up and delivered to the
                    // listener.
                    final SliderMaster sliderData = testingHelper.prepareTestData(5600,
                            sliderMaster, context);
                    storageDAO.backupData(SliderMaster.class, sliderData);
                    listener.onSliderLoaded(sliderData);
                }
            }

            if (!isError) {
                //Load menu data
                final String navigationUrl = mirabexHttpUtils.setCommonDynamicParameters(stationProfile.getNavigationControlUrl());
                // The navigation URL also passes through prepareTestData before it is fetched, and
                // the log on failure shows that final URL.
                final String srtTetMenuUrl = testingHelper.prepareTestData(1132,
                        navigationUrl);
                final NavigationControl navigationMaster = mirabexHttpUtils.getDataSync(srtTetMenuUrl, NavigationControl.class, handler);
                if (navigationMaster != null) {
                    LogFactory.get().i(StationLoaderHelper.class, "Parce NavigationControl finished");

                    final NavigationControl navigationControl = testingHelper.prepareTestData(5600, navigationMaster, context);
                    storageDAO.backupData(NavigationControl.class, navigationControl);
                    int countOfElements = 0;
                    countOfElements = countOfElements + navigationControl.getSizeWithoutAd();
                    LogFactory.get().i(StationLoaderHelper.class, "NavigationControl counting = " + countOfElements);
                    // An empty menu is only logged; it does not fail the run.
                    if (navigationControl.getSize() == 0) {
                        LogFactory.get().e(StationLoaderHelper.class, "Menu elements not found!");
                    }
                    // Menu images are downloaded only when this second prepareTestData call
                    // returns non-null. The downloads and the listener still use navigationControl
                    // from the first call.
                    final NavigationControl navigationControl2 = testingHelper.prepareTestData(5610,
                            navigationControl, context, stationProfile, handler);
                    if (navigationControl2 != null) {
                        downloadMenuImagesAndSliderMaster(navigationControl);
                    }
                    listener.onNavigationLoaded(navigationControl);

                } else {
                    LogFactory.get().e(StartHelper.class, "fail to load navigation, url: " + srtTetMenuUrl);
                    setState(States.WORK_ERROR);
                    isError = true;
                }
            }

            if (!isError) {
                //load current master
                final String currentMasterUrl = mirabexHttpUtils.setCommonDynamicParameters(stationProfile.getCurrentUrl());
                final String srtTetCurrentUrl = testingHelper.prepareTestData(1131,
                        currentMasterUrl);
                final CurrentMaster currentMasterReseived = mirabexHttpUtils.getDataSync(srtTetCurrentUrl, CurrentMaster.class, handler);
                if (currentMasterReseived != null) {
                    LogFactory.get().i(StationLoaderHelper.class, "Current master parse finished");

                    storageDAO.backupData(CurrentMaster.class, currentMasterReseived);

                    // The interstitial image settings from the current master are saved with
                    // loadComplete set to true, next to the interstitial poll value, in
                    // InterstitialController's preferences.
                    AdInterstitialData adInterstitialData = new AdInterstitialData();
                    adInterstitialData.setLoadComplete(true);
                    adInterstitialData.setParameters(currentMasterReseived.getAdInterstitialImageParameters());
                    adInterstitialData.setPartnerId(currentMasterReseived.getAdInterstitialImagePartnerId());
                    adInterstitialData.setSiteId(currentMasterReseived.getAdInterstitialImageSiteId());
                    adInterstitialData.setAdLibType(currentMasterReseived.getAdInterstitialImageLibType());

                    interstitialController.prefs().adInterstitialPool().set(currentMasterReseived.getAdInterstitialPoll());
                    interstitialController.prefs().saveAdInterstitialData(adInterstitialData);

                    listener.onCurrentMasterLoaded(currentMasterReseived);

                } else {
                    LogFactory.get().e(StartHelper.class, "fail to load current master, url: " + srtTetCurrentUrl);
                    setState(States.WORK_ERROR);
                    isError = true;
                }
            }

            if (!isError) {
                //Load page master data
                final String pageMasterUrl = mirabexHttpUtils.setCommonDynamicParameters(stationProfile.getPageMasterUrl());
                final PageMaster pageMasterRecieved = mirabexHttpUtils.getDataSync(pageMasterUrl, PageMaster.class, handler);
                if (pageMasterRecieved != null) {
                    LogFactory.get().i(StationLoaderHelper.class, "Page master parse finished");
                    storageDAO.backupData(PageMaster.class, pageMasterRecieved);
                    // The banner size, poll time, parameters and ids from the page master are
                    // saved as JSON under the tag SHARED_PAGE_MASTER_AD_PROPERTIES. The video ad
                    // settings go to a separate InterstitialController preference.
                    AdRequestProperties adRequestProperties = new AdRequestProperties();
                    adRequestProperties.setWidthFromString(pageMasterRecieved.getAdWidth());
                    adRequestProperties.setHeightFromString(pageMasterRecieved.getAdHeight());
                    adRequestProperties.setPollTime(pageMasterRecieved.getAdPoll());
                    adRequestProperties.setAdParameters(pageMasterRecieved.getAdParamaters());
                    adRequestProperties.setSiteId(pageMasterRecieved.getAdSiteId());
                    adRequestProperties.setPartnerId(pageMasterRecieved.getAdPartnerId());
                    adRequestProperties.setTagName("SHARED_PAGE_MASTER_AD_PROPERTIES");
                    JSONSharedPreferencesStorage.save(adRequestProperties, PreferenceManager.getDefaultSharedPreferences(context));

                    AdInterstitialData adInterstitialData = new AdInterstitialData();
                    adInterstitialData.setSiteId(pageMasterRecieved.getAdVideoSiteId());
                    adInterstitialData.setPartnerId(pageMasterRecieved.getAdVideoPartnerId());
                    adInterstitialData.setParameters(pageMasterRecieved.getAdVideoParameters());
                    adInterstitialData.setAdLibType(pageMasterRecieved.getAdVideoLibType());
                    adInterstitialData.setLoadComplete(true);
                    interstitialController.prefs().savePageMasterAdVideoData(adInterstitialData);
                } else {
                    LogFactory.get().e(StartHelper.class, "fail to load page master, url: " + pageMasterUrl);
                    setState(States.WORK_ERROR);
                    isError = true;
                }
            }

            // WORK_COMPLETE is set only when all four fetches succeeded. doWork then leaves its
            // loop and calls onComplete.
            if (!isError) {
                setState(States.WORK_COMPLETE);
            }
        }
    }

    /**
     * Caches the enabled-state icon of every menu item not named "ad", under the file name built
     * from the item name plus "_enabled"; for example, an item named news becomes news_enabled.
     * Items missing either the URL or the MD5 are skipped with a warning. A failed load is only
     * logged, so menu images never fail the run.
     */
    private void downloadMenuImagesAndSliderMaster(NavigationControl navigationControl) {
        for (int i = 0; i < navigationControl.getSize(); i++) {
            MenuItem item = (MenuItem) navigationControl.getMenuItems().get(i);
            // A null item name would throw here, and the run would then end through doWork's catch
            // as WORK_ERROR.
            if (!item.getName().equals("ad")) {
                String filename = item.getName() + "_enabled";
                if (!StringUtils.isEmpty(item.getEnableUrl()) &&
                        !StringUtils.isEmpty(item.getEnableMd5())) {

                    if (SimpleTrimDrawable.loadSimpleTrimDrawable(context, item.getEnableUrl(), filename, item.getEnableMd5(), imageLoader, imageDecoder) != null) {
                        LogFactory.get().i(StationLoaderHelper.class, "Image : " + filename + " url : " + item.getEnableUrl());
                    } else {
                        LogFactory.get().w(StationLoaderHelper.class, "Fail to load: " + filename + " url : " + item.getEnableUrl());
                    }
                } else {
                    LogFactory.get().w(StationLoaderHelper.class, "fail to load Enabled menu image, url is empty!");
                }
            }
        }

    }

    /**
     * Applies the chosen profile, master or multistation, to app-wide state once the ad SDK master
     * has been requested. The callback writes audio, ad, traffic, call-sign and style settings,
     * backs the profile up and then moves to the matching CONTINUE_LOAD step. A null profile fails
     * the run at once.
     */
    public void useSelectedStationProfile(boolean isMasterStationProfile) {
        StationProfile profile;
        if (isMasterStationProfile) {
            profile = masterStationProfile;
        } else {
            profile = multistationStationProfile;
        }
        String profileData = profile != null ? profile.getDisplayStationName() : null;
        LogFactory.get().i(StationLoaderHelper.class, "onUseSelectedStationProfile with isMaster = " + isMasterStationProfile + " profileData = " + profileData);
        if (profile != null) {
            final StationProfile profileFinal = testingHelper.prepareTestData(1102, profile, context);
            LogFactory.get().i(StationLoaderHelper.class, "Parse stationProfile finished");
            // WAIT has to be set before the asynchronous request, so the worker idles instead of
            // running this step again while the callback is pending.
            setState(States.WAIT);

            mirabexHttpUtils.getAdSdkMaster(profileFinal.getAdSdkUrl(), handler, new SimpleDataCallback<AdMaster>() {
                @Override
                public void run() {
                    final AdMaster param = getParam();

                    // This is set even when param is null. The null case only skips the
                    // interstitial and preroll settings below.
                    adManager.setAdMaster(param);

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putInt("SampleRateFromService",
                            profileFinal.getSampleRate());
                    editor.putInt("ChannelsCountFromService",
                            profileFinal.getChannelCount());

                    // When the native audio library is not loaded, the old-device values replace
                    // the service values unless they are -1. For example, a service rate of 44100
                    // with an old-device rate of 22050 stores 22050, while an old-device rate of
                    // -1 keeps 44100.
                    if (!(Boolean) LibraryLoader.testIsNativeLibraryLoaded().first) {
                        int sampleRate = profileFinal.getOldDeviceSampleRate();
                        int channelsCount = profileFinal.getOldDeviceChannelsCount();

                        if (sampleRate != -1) {
                            editor.putInt("SampleRateFromService",
                                    sampleRate);
                        }
                        if (channelsCount != -1) {
                            editor.putInt("ChannelsCountFromService",
                                    channelsCount);
                        }
                    }
                    editor.putString("MASTER_STATION_ICON_URL", profileFinal.getLogoUrl());
                    editor.putString("MASTER_STATION_ICON_MD5", profileFinal.getLogoMd5());

                    // commit writes synchronously, so the audio and logo values are stored before
                    // the profile is handed on.
                    editor.commit();

                    if (param != null) {
                        final AdMaster.AdType interstitialType = param.byName("interstitial");
                        if (interstitialType != null && interstitialType.getData() != null) {
                            // optInt gives 0 when the delay key is missing or not a number.
                            long delay = interstitialType.getData().optInt("delay", 0);
                            interstitialController.prefs().adInterstitialShowDelay().set(delay);

                            String skipAfterVideoString = interstitialType.getData().optString("skip", "false");
                            // Only "1" or "true", in any case, enables skipping. Values such as
                            // "yes" or "0", or a missing key, give false.
                            boolean skipAfterVideo = "1".equalsIgnoreCase(skipAfterVideoString) || "true".equalsIgnoreCase(skipAfterVideoString);
                            interstitialController.prefs().skipInterstitialAfterVideo().set(skipAfterVideo);
                            String skipAfterBackgroundString = interstitialType.getData().optString("bg_skip", "false");
                            boolean skipAfterBackground = "1".equalsIgnoreCase(skipAfterBackgroundString) || "true".equalsIgnoreCase(skipAfterBackgroundString);
                            interstitialController.prefs().skipInterstitialAfterBackground().set(skipAfterBackground);
                        }
                        if (param.getPrerollAudioParameters() != null) {
                            StationLoaderHelper.setPrerollAudioUrl(context, param.getPrerollAudioParameters().getPreRollAudioUrl());
                        }
                    } else {
                        LogFactory.get().e("AdMaster is null");
                    }
                    // The ad sync values are read from profileFinal.getAdSync() without a null
                    // check, so the profile has to carry that object.
                    adSyncController.prefs().adSyncUrl().set(profileFinal.getAdSync().adSyncUrl);
                    adSyncController.prefs().adSyncPool().set(profileFinal.getAdSync().adSyncPoll);
                    adSyncController.prefs().adSyncEnabled().set(profileFinal.getAdSync().adSync);

                    interstitialController.prefs().adVideoRestartDelay().set(profileFinal.getAdPrerollVideoRestartInBackground());

                    trafficHelper.setTrafficUrl(profileFinal.getTrafficUrl());

                    dataManager.setStationProfile(profileFinal);
                    uiManager.prepareStyles(profileFinal);

                    StationLoaderHelper.setCallSign(context, profileFinal.getCallSign());
                    StationLoaderHelper.setMultistationCallSign(context, profileFinal.getMultistationCallSign());
                    StationLoaderHelper.setStationGroupName(context, profileFinal.getGroupName());
                    StationLoaderHelper.setStationStreamUrlSrc(context, profileFinal.getStreamUrlSrc());
                    StationLoaderHelper.setAlarmIntroUrl(context, profileFinal.getAlarmIntro());

                    analyticsHelper.resetSession(context);

                    // Only the TunekastImageDecoder implementation gets the not-available image
                    // preloaded.
                    if (imageDecoder instanceof TunekastImageDecoder) {
                        TunekastImageDecoder decoder = (TunekastImageDecoder) imageDecoder;
                        decoder.preloadNotAvalableImage(context);
                    }

                    storageDAO.backupData(StationProfile.class, profileFinal);

                    // The listener hears about the selection before the state moves on. The next
                    // worker pass then runs loadStationData for the same profile.
                    listener.onStationProfileSelected(isMasterStationProfile);
                    setState(isMasterStationProfile ? States.MASTER_CONTINUE_LOAD : States.MULTISTATION_CONTINUE_LOAD);
                }
            });

        } else {
            LogFactory.get().i(StationLoaderHelper.class, "useSelectedStationProfile: profile == null");
            setState(States.WORK_ERROR);
        }
    }

    /**
     * Answer to askMultistation. It remembers the chosen item and resumes with
     * LOAD_MULTISTATION_PROFILE; passing null makes that step fail the run.
     */
    public void userSelectMultistationContinueLoad(MultistationItem selectedStation) {
        this.selectedStation = selectedStation;
        setState(States.LOAD_MULTISTATION_PROFILE);
    }

    private void getMultistatiomProfile() {
        // For example, station id 42 gives the key StationProfile_id42. The key and the profile
        // URL are committed before the fetch, so they are stored even if the fetch fails.
        if (selectedStation != null && !TextUtils.isEmpty(selectedStation.getNxtSrnUrl())) {
            final String profileKey = "StationProfile_id" + selectedStation.getStationId();
            preferences.edit()
                    .putString("SHARED_LAST_STATION_PROFILE_KEY", profileKey)
                    .putString("SHARED_LAST_STATION_PROFILE_URL", selectedStation.getNxtSrnUrl()).commit();
            getStationProfile(false, selectedStation.getNxtSrnUrl(), profileKey);
        } else {
            LogFactory.get().e(StartHelper.class, "Selected multistation is nul or station profile url is null");
            setState(States.WORK_ERROR);
        }
    }

    /**
     * Gets the multistation list and reuses the stored copy when its list MD5 matches the
     * server's. With a cached list it first fetches the MD5 form of the station list URL: equal
     * MD5s (compared ignoring case) keep the cache and refresh its update time, and different ones
     * force a full download. With no cache, the full list is downloaded directly. A full download
     * keeps the cached list's last played station id, preloads station icons and replaces the
     * stored list.
     */
    private void loadMultistationMaster(StationProfile profile) {

        boolean loadMultistationList = true;
        boolean isError = false;

        multistationMaster = storageDAO.restoreData(MultistationMaster.class);

        LogFactory.get().i(StartHelper.class.getSimpleName(), "savedMultistation = " + multistationMaster);

        if (multistationMaster != null) {
            //check md5
            if (TextUtils.isEmpty(profile.getStationListUrl())) {
                LogFactory.get().e(StartHelper.class, "loadMultistationMaster: get md5, getStationListUrl() is null. StationProfile: " + profile);
                isError = true;
                loadMultistationList = true;
                multistationMaster = null;
                setState(States.WORK_ERROR);
            } else {
                final String loadMuiStationString = mirabexHttpUtils.setCommonDynamicParameters(profile
                        .getStationListUrl());

                // replaceParameter is given "data" and "md5" to build the checksum request from
                // the same list URL.
                final String loadMuiStationStringForMd5 = MirabexHttpUtils.replaceParameter(loadMuiStationString, "data", "md5");

                final MultistationMaster multistationMaster2 = mirabexHttpUtils.getDataSync(loadMuiStationStringForMd5, MultistationMaster.class, handler);
                if (multistationMaster2 != null) {
                    LogFactory.get().i(StartHelper.class.getSimpleName(), "multistationMaster2 = " + multistationMaster);
                    if (multistationMaster != null
                            && multistationMaster.getListMd5() != null
                            && multistationMaster
                            .getListMd5()
                            .equalsIgnoreCase(
                                    multistationMaster2.getListMd5())) {
                        loadMultistationList = false;

                        multistationMaster.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());
                        storageDAO.backupData(MultistationMaster.class, multistationMaster);

                    } else {
                        loadMultistationList = true;
                    }
                } else {
                    isError = true;
                    LogFactory.get().e(StartHelper.class, "loadMultistationMaster: get md5, fail to get data");
                    setState(States.WORK_ERROR);

                }
            }
        }


        // With no cache, loadMultistationList is still true and isError is false, so this block
        // downloads the full list.
        if (!isError) {

            if (loadMultistationList) {
                final String loadMuiStationString = mirabexHttpUtils.setCommonDynamicParameters(profile
                        .getStationListUrl());
                final MultistationMaster loadedMultistationMaster = mirabexHttpUtils.getDataSync(loadMuiStationString, MultistationMaster.class, handler);
                if (loadedMultistationMaster == null) {
                    isError = true;
                    multistationMaster = null;
                    LogFactory.get().e(StartHelper.class, "fail to load multistation");
                    setState(States.WORK_ERROR);
                } else {
                    // keep the last played station of the previously saved list
                    if (multistationMaster != null) {
                        LogFactory.get().i(StartHelper.class.getSimpleName(), "multistationMasterLastPlayedStationId = " + multistationMaster.getLastPlayedStationId());
                        loadedMultistationMaster.setLastPlayedStationId(multistationMaster.getLastPlayedStationId());
                    } else {
                        loadedMultistationMaster.setLastPlayedStationId(null);
                    }

                    loadedMultistationMaster.setLastUpdateTime(Calendar.getInstance().getTimeInMillis());

                    multistationMaster = loadedMultistationMaster;
                    storageDAO.backupData(MultistationMaster.class, multistationMaster);

                    // An icon is loaded only when it has both a URL and an MD5. The URL-encoded
                    // icon URL is passed to loadImage alongside the raw URL.
                    for (MultistationItem item : multistationMaster.getStations()) {
                        if (StringUtils.isEmpty(item.getIcon())
                                || StringUtils.isEmpty(item.getIconMd5())) {
                            LogFactory.get().w(StationLoaderHelper.class, "preloadMultistationIcons: empty url or md5 station: " + item);
                        } else {
                            final String encodedUrl = URLEncoder.encode(item.getIcon());
                            imageLoader.loadImage(item.getIcon(), encodedUrl, item.getIconMd5(),
                                    true);
                        }
                    }
                }
            }

            if (!isError) {
                // The list's last selected item decides whether the user is asked. A remembered
                // station goes straight to its profile; with none, the machine waits in WAIT and
                // askMultistation is called.
                selectedStation = multistationMaster.getLastSelectedMultistationItem();
                LogFactory.get().i(StartHelper.class.getSimpleName(), "selectedStation = " + selectedStation);
                if (selectedStation != null) {
                    setState(States.LOAD_MULTISTATION_PROFILE);
                } else {
                    setState(States.WAIT);
                    listener.askMultistation();
                }
            } else {
                // Reached after a failed full download, which has already set WORK_ERROR.
                setState(States.WORK_ERROR);
            }

        } else {
            LogFactory.get().i("AndroidAutoUiTest", "setState is StartHelper has error");
            setState(States.WORK_ERROR);
        }

    }

    /**
     * The splash, no-cover and weather or traffic images are handled only when both the splash URL
     * and its MD5 are present. Otherwise the stored splash MD5 is removed and the other images are
     * left alone.
     */
    private void loadImagesForStationProfile(StationProfile stationProfile) {
        // load splash screen image from network
        if (!TextUtils.isEmpty(stationProfile.getSplashScreenUlr())
                && !TextUtils.isEmpty(stationProfile.getSplashScreenMd5())) {
            //Load image to bitmap via Glide
            GlideRequest<Bitmap> glideRequest = GlideApp.with(context)
                    .asBitmap().load(stationProfile.getSplashScreenUlr());
            // The Glide request goes to the listener unstarted, so this worker thread does not
            // wait for the splash download.
            listener.onSplashImageLoaded(glideRequest, stationProfile.getDisplayStationName());

            // The MD5 is stored right away, before the listener has loaded the image.
            preferences.edit()
                    .putString("SHARED_RESUME_ACTIVITY_BACKGROUND_MD5", stationProfile.getSplashScreenMd5()).commit();

            loadNoCoverImageForStationProfle(stationProfile);
            loadWeatherAndTrafficMenuImages(stationProfile);
        } else {
            LogFactory.get().e(StationLoaderHelper.class, "Load station profile images: Splash screen url is null");
            preferences.edit().remove("SHARED_RESUME_ACTIVITY_BACKGROUND_MD5").commit();
        }
    }

    /**
     * Defaults to true when the key has never been written.
     */
    private boolean isFirstStart() {
        return preferences.getBoolean("SHARED_IS_FITST_START", true);
    }

    /**
     * Resets the three buffer preferences to their resource defaults and the buffer size mode to
     * 0, then sets SHARED_DROP_AUDIO_BIFFER_SIZE to 1. This happens on a first start, or after a
     * version change while that marker is not yet 1. For example, an upgrade with marker 0 resets
     * the buffers, and a later upgrade with marker 1 keeps the user's values.
     */
    private void checkBufferSizeVersion(final Context context, boolean isFirstStart,
                                        boolean isVersionCodeNext) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int newBufferSizeVersion = preferences.getInt("SHARED_DROP_AUDIO_BIFFER_SIZE",
                0);
        if (isFirstStart || (isVersionCodeNext && newBufferSizeVersion != 1)) {
            final String bufferSizeStr = context.getResources().getString(R.string.total_buffer_size_default);
            final String startPlayStr = context.getResources().getString(R.string.buffer_start_play_default);
            final String resumeDownloadStr = context.getResources().getString(R.string.buffer_resume_download_default);
            preferences
                    .edit()
                    .putInt("SHARED_DROP_AUDIO_BIFFER_SIZE",
                            1)
                    .putString(context.getString(R.string.pref_total_buffer_size), bufferSizeStr)
                    .putString(context.getString(R.string.pref_buffer_start_play), startPlayStr)
                    .putString(context.getString(R.string.pref_buffer_resume_download), resumeDownloadStr)
                    .putInt(context.getString(R.string.pref_buffer_size_mode), 0)
                    .commit();

        }
    }

    /**
     * Returns true when the installed versionCode differs from the stored one, and stores the new
     * code. For example, stored 41 and installed 42 returns true and stores 42, and a second call
     * then returns false. A first run (stored value -1) and any failure reading package info also
     * return true.
     */
    private boolean checkVersionCode(Context context) {
        boolean isNextVersion = true;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager
                    .getPackageInfo(context.getPackageName(), 0);
            int appVersionCode = packageInfo.versionCode;
            int lastSaveVersionCode = preferences.getInt("SHARED_APP_VERSION_CODE", -1);
            if (appVersionCode != lastSaveVersionCode) {
                preferences.edit().putInt("SHARED_APP_VERSION_CODE", appVersionCode).commit();
            } else {
                isNextVersion = false;
            }
        } catch (Exception e) {
            LogFactory.get().e(StationLoaderHelper.class, "Load station profile: can`t get App version information", e);
        }
        return isNextVersion;
    }

    /**
     * Fetches a station profile synchronously, configures ad settings in an asynchronous callback,
     * and then hands off to the listener's version check. An empty URL loads through
     * getStationProfileSync; a non-empty URL uses getStationProfileNoInitMasterSync. The version
     * and buffer preference checks run first on every call, so they also run for the multistation
     * profile.
     */
    private void getStationProfile(final boolean isMasterStation, String url, String key) {
        final boolean versionCodeChanged = checkVersionCode(context);
        boolean isFirstStart = isFirstStart();
        checkBufferSizeVersion(context, isFirstStart, versionCodeChanged);
        LogFactory.get().i(StationLoaderHelper.class, "Load station profile: Load, for: " + key);
        final StationProfile localStationProfile;

        //Get station profile
        preferences.edit().putString("SHARED_GET_STATION_PROFILE_URL", url).commit();
        if (TextUtils.isEmpty(url)) {
            localStationProfile = mirabexHttpUtils.getStationProfileSync(handler);
        } else {
            localStationProfile = mirabexHttpUtils.getStationProfileNoInitMasterSync(url, handler);
        }
        if (localStationProfile != null) {
            if (isMasterStation) {
                masterStationProfile = localStationProfile;
            } else {
                LogFactory.get().i("AndroidAutoUiTest", "isMultistation in getStationProfile");

                multistationStationProfile = localStationProfile;
                // A non-master load records the selected station as last played. This needs both
                // multistationMaster and selectedStation, which the multistation steps set.
                multistationMaster.setLastPlayedStationId(selectedStation.getStationId());
                storageDAO.backupData(MultistationMaster.class, multistationMaster);
            }

            if (localStationProfile.getStreamUrls() == null) {
                LogFactory.get().i(StationLoaderHelper.class,
                        "loadStationProfile: localStationProfile.getStreamUrls() == null");
            } else {
                LogFactory.get().i(
                        StationLoaderHelper.class,
                        "loadStationProfile: localStationProfile.getStreamUrls().size() = "
                                + localStationProfile.getStreamUrls().size());
            }

            LogFactory.get().i(StationLoaderHelper.class,
                    "loadStationProfile: saving stationProfile");
            // The profile is backed up to files under the caller's key: StationProfile_Master, or
            // StationProfile_id followed by the station id.
            storageDAO.backupDataToFiles(key, localStationProfile);
            LogFactory.get().i(StationLoaderHelper.class,
                    "loadStationProfile: saved stationProfile");
            // The analytics start call is posted to the handler with the call sign taken now,
            // instead of running on the worker thread.
            handler.post(new RunnableWithParams<String>(localStationProfile.getCallSign()) {

                @Override
                public void run() {

                    omnitureHelper.onAppStart(context, getParam());
                }
            });

            // The profile copy returned by prepareTestData supplies the ad SDK URL and the
            // callback's settings. The stored field and the file backup keep localStationProfile.
            final StationProfile profile = testingHelper.prepareTestData(1102, localStationProfile, context);
            preferences.edit().putString("SHARED_LAST_STATION_PROFILE_KEY", key).commit();
            // WAIT is set before the asynchronous request so the worker does not run this step
            // again while the callback is pending.
            setState(States.WAIT);

            LogFactory.get().i("AndroidAutoUiTest", "pre on get ad master");
            mirabexHttpUtils.getAdSdkMaster(profile.getAdSdkUrl(), handler, new SimpleDataCallback<AdMaster>() {
                @Override
                public void run() {
                    adManager.setAdMaster(getParam());

                    // Unlike useSelectedStationProfile, this callback writes no audio or ad sync
                    // settings. It applies only the interstitial, preroll, traffic and alarm intro
                    // values.
                    if (adManager.getAdMaster() != null) {
                        final AdMaster.AdType interstitialType = getParam().byName("interstitial");
                        if (interstitialType != null && interstitialType.getData() != null) {
                            long delay = interstitialType.getData().optInt("delay", 0);
                            interstitialController.prefs().adInterstitialShowDelay().set(delay);

                            String skipAfterVideoString = interstitialType.getData().optString("skip", "false");
                            boolean skipAfterVideo = "1".equalsIgnoreCase(skipAfterVideoString) || "true".equalsIgnoreCase(skipAfterVideoString);
                            interstitialController.prefs().skipInterstitialAfterVideo().set(skipAfterVideo);
                            String skipAfterBackgroundString = interstitialType.getData().optString("bg_skip", "false");
                            boolean skipAfterBackground = "1".equalsIgnoreCase(skipAfterBackgroundString) || "true".equalsIgnoreCase(skipAfterBackgroundString);
                            interstitialController.prefs().skipInterstitialAfterBackground().set(skipAfterBackground);
                        }
                        if (getParam().getPrerollAudioParameters() != null) {
                            StationLoaderHelper.setPrerollAudioUrl(context, getParam().getPrerollAudioParameters().getPreRollAudioUrl());
                        }
                    } else {
                        LogFactory.get().e("AdMaster is null");
                    }

                    trafficHelper.setTrafficUrl(profile.getTrafficUrl());

                    StationLoaderHelper.setAlarmIntroUrl(context, profile.getAlarmIntro());

                    // WAIT is set again so the worker stays idle until versionCheckedContinueRun
                    // supplies the next state.
                    setState(States.WAIT);

                    LogFactory.get().i("AndroidAutoUiTest", "pre on check app version");
                    listener.checkAppVersion(isMasterStation);
                }
            });

        } else {
            LogFactory.get().e(StationLoaderHelper.class, "load station profile error");
            setState(States.WORK_ERROR);
        }
    }

    /**
     * Downloads the no-cover image as a file through Glide without blocking the worker. It copies
     * the file to noCover.png in the app's files directory and records the absolute path and the
     * profile's MD5. A failed download, a failed copy or an empty URL removes both preference
     * keys.
     */
    private void loadNoCoverImageForStationProfle(StationProfile stationProfile) {
        final String noCoverImageUrl = stationProfile.getNoCoverUrl();
        final String noCoverMd5 = stationProfile.getNoCoverMd5();

        if (!TextUtils.isEmpty(noCoverImageUrl)) {
            final String filename = "noCover.png";

            GlideApp.with(context).asFile().load(noCoverImageUrl)
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            preferences.edit()
                                    .remove("SHARED_NO_COVER_FILE_NAME")
                                    .remove("SHARED_NO_COVER_FILE_MD5").commit();
                            // Returning false lets Glide go on with its normal failure handling.
                            // The target below does not override onLoadFailed.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false passes the file on to the CustomTarget below.
                            return false;
                        }
                    })
                    .into(new CustomTarget<File>() {
                        @Override
                        public void onResourceReady(File resource, Transition<? super File> transition) {
                            try {
                                final File file = new File(context.getFilesDir(), filename);
                                // Any earlier noCover.png is deleted first, so the new download
                                // replaces it.
                                if (file.exists()) {
                                    file.delete();
                                }
                                FileOutputStream fous = new FileOutputStream(file);
                                Files.copy(resource, fous);
                                fous.close();
                                preferences
                                        .edit()
                                        .putString("SHARED_NO_COVER_FILE_NAME",
                                                file.getAbsolutePath())
                                        .putString("SHARED_NO_COVER_FILE_MD5",
                                                noCoverMd5).commit();

                            } catch (Exception e) {
                                preferences
                                        .edit()
                                        .remove("SHARED_NO_COVER_FILE_NAME")
                                        .remove("SHARED_NO_COVER_FILE_MD5").commit();
                                LogFactory.get().e(
                                        StationLoaderHelper.class,
                                        "fail to store noCover.png", e);
                            }

                        }

                        // This target keeps no reference to the file, so there is nothing to
                        // release.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });


        } else {
            preferences.edit().remove("SHARED_NO_COVER_FILE_NAME")
                    .remove("SHARED_NO_COVER_FILE_MD5").commit();
        }
    }

    /**
     * A weather button is built only when the profile has a weather audio URL and an enabled-image
     * URL, and a traffic button only when it has a traffic URL and an enabled-image URL; the
     * pressed image is optional for both. Their images are loaded, and each button that reports
     * hasFile afterwards is saved as JSON. When neither button qualifies, enabled stays false and
     * both stored keys are left as they were.
     */
    private void loadWeatherAndTrafficMenuImages(StationProfile profile) {
        ButtonDrawableData weatherButtonEnabled = null;

        boolean enabled = false;
        if (!TextUtils.isEmpty(profile.getWeatherAudioUrl())) {
            if (!TextUtils.isEmpty(profile.getWeatherAlertEnabledImgUrl())) {
                weatherButtonEnabled = new ButtonDrawableData();
                weatherButtonEnabled.setEnabled(new ButtonDrawableData.Data("WeatherButtonEnabled", profile.getWeatherAlertEnabledImgUrl(), profile.getWeatherAlertEnabledImgMd5(), ""));

                if (!TextUtils.isEmpty(profile.getWeatherAlertPressedImgUrl())) {
                    weatherButtonEnabled
                            .setPressed(new ButtonDrawableData.Data("WeatherButtonPressed", profile.getWeatherAlertPressedImgUrl(), profile.getWeatherAlertPressedImgMd5(), ""));
                }
                enabled = true;
            }
        }

        ButtonDrawableData trafficButtonEnabled = null;
        if (!TextUtils.isEmpty(profile.getTrafficUrl())) {
            if (!TextUtils.isEmpty(profile.getTrafficAlertEnabledImgUrl())) {
                trafficButtonEnabled = new ButtonDrawableData();
                trafficButtonEnabled.setEnabled(new ButtonDrawableData.Data("TrafficButtonEnabled", profile.getTrafficAlertEnabledImgUrl(), profile.getTrafficAlertEnabledImgMd5(), ""));

                if (!TextUtils.isEmpty(profile.getTrafficAlertPressedImgUrl())) {
                    trafficButtonEnabled
                            .setPressed(new ButtonDrawableData.Data("TrafficButtonEnabledPressed", profile.getTrafficAlertPressedImgUrl(), profile.getTrafficAlertPressedImgMd5(), ""));
                }
                enabled = true;
            }
        }

        if (enabled) {

            if (weatherButtonEnabled != null) {
                StationLoaderHelper.LoadDataImageRunnable weatherButtonEnabledLoader = new StationLoaderHelper.LoadDataImageRunnable(weatherButtonEnabled.getEnabled(), imageLoader, context);
                weatherButtonEnabledLoader.loadImage();

                if (weatherButtonEnabled.getPressed() != null) {
                    StationLoaderHelper.LoadDataImageRunnable weatherButtonPressedLoader = new StationLoaderHelper.LoadDataImageRunnable(weatherButtonEnabled.getPressed(), imageLoader, context);
                    weatherButtonPressedLoader.loadImage();
                }
            }

            if (trafficButtonEnabled != null) {
                StationLoaderHelper.LoadDataImageRunnable trafficButtonEnabledLoader = new StationLoaderHelper.LoadDataImageRunnable(trafficButtonEnabled.getEnabled(), imageLoader, context);
                trafficButtonEnabledLoader.loadImage();

                if (trafficButtonEnabled.getPressed() != null) {
                    StationLoaderHelper.LoadDataImageRunnable trafficButtonPressedLoader = new StationLoaderHelper.LoadDataImageRunnable(trafficButtonEnabled.getPressed(), imageLoader, context);
                    trafficButtonPressedLoader.loadImage();
                }
            }

            String weatherButtonData = null;
            // A button is serialized only when hasFile is true after the loads above. A button
            // without files, or one whose JSON is null, ends up with its key removed below.
            if (weatherButtonEnabled != null && weatherButtonEnabled.hasFile()) {

                ButtonDrawableData.Serelizer serelizer = new ButtonDrawableData.Serelizer();
                final JSONObject json = serelizer.serialize(weatherButtonEnabled, null);
                if (json != null) {
                    weatherButtonData = json.toString();
                }
            }

            String trafficButtonData = null;

            if (trafficButtonEnabled != null && trafficButtonEnabled.hasFile()) {
                ButtonDrawableData.Serelizer serelizer = new ButtonDrawableData.Serelizer();
                final JSONObject json = serelizer.serialize(trafficButtonEnabled, null);
                if (json != null) {
                    trafficButtonData = json.toString();
                }
            }


            final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();

            // An empty string counts the same as null here, so the key is removed rather than
            // stored empty.
            if (TextUtils.isEmpty(weatherButtonData)) {
                editor.remove("SHARED_WEATHER_BUTTON_DATA");
            } else {
                editor.putString("SHARED_WEATHER_BUTTON_DATA", weatherButtonData);
            }

            if (TextUtils.isEmpty(trafficButtonData)) {
                editor.remove("SHARED_TRAFFIC_BUTTON_DATA");
            } else {
                editor.putString("SHARED_TRAFFIC_BUTTON_DATA", trafficButtonData);
            }

            editor.commit();
        }
    }

    /**
     * Enables multistation mode only when the config value is exactly "1". It then sets the
     * first-request flags on mirabexHttpUtils and requests an advertising id update. A
     * single-station build records StationProfile_Master with an empty URL as the last profile.
     * Both modes then load the master profile, because the multistation step reads the station
     * list URL from it.
     */
    private void prepareAndStartLoad() {
        final String multistationProperty = config.getProperty("multistation");
        isMultistation = "1".equals(multistationProperty);


        if (isMultistation) {
            LogFactory.get().i("AndroidAutoUiTest", "isMultistation in StartHelper prepare");
            mirabexHttpUtils.setFirstRequestForMultistation(true);
        } else {
            LogFactory.get().i("AndroidAutoUiTest", "is not Multistation in StartHelper prepare");
            mirabexHttpUtils.setFirstRequestForMultistation(false);
        }
        mirabexHttpUtils.setFirstRequestForAdId(true);
        adIdProviderHelper.requestUpdate();

        if (!isMultistation) {
            preferences.edit()
                    .putString("SHARED_LAST_STATION_PROFILE_KEY", "StationProfile_Master")
                    .putString("SHARED_LAST_STATION_PROFILE_URL", "").commit();
        }
        setState(States.LOAD_MASTER_STATION_PROFILE);
    }

    /**
     * Removes the stored StationProfile object, then every key matching the pattern
     * StationProfile.* in the file store and in the temp store. getStationProfile backs profiles
     * up under keys that start with StationProfile.
     */
    public void clearStatinProfilesCache(){
        storageDAO.removeData(StationProfile.class);

        ArrayList<String> keys = storageDAO.getKeysInFiles("StationProfile.*", Context.MODE_PRIVATE);
        LogFactory.get().i(StationLoaderHelper.class, "Remove cached StationProfiles from files");
        for(String key : keys){
            LogFactory.get().i(StationLoaderHelper.class, "Remove cached: " + key + " from files");
            storageDAO.removeKeyInFiles(key);
        }
        keys.clear();
        keys = storageDAO.getKeysInTemp("StationProfile.*", Context.MODE_PRIVATE);
        LogFactory.get().i(StationLoaderHelper.class, "Remove cached StationProfiles from temp");
        for(String key : keys){
            LogFactory.get().i(StationLoaderHelper.class, "Remove cached: " + key + " from temp");
            storageDAO.removeKeyInTemp(key);
        }
    }

    /**
     * Exposes the injected AdManager, whose AdMaster the ad-master callbacks set.
     */
    public AdManager getAdManager() {
        return adManager;
    }
}
