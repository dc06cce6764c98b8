/*
 * Runs the main screen: it picks a layout from the station profile's menu type and wires the
 * vertical list, bottom bar, player, menu, timer strip, login overlay and player banner. It then
 * plays audio, requests a preroll video or leaves playback to a pending alarm. onCreate relies on
 * the profile, page master and alarm setup that onLoad or onRestore assign. resume() reloads the
 * alarm setup, may fire the alarm, refreshes the player views and, once per load, refetches the
 * profile after a delay. Ad status callbacks and several broadcasts restart audio or the banner
 * timer on the main handler. clean() releases resources and nulls shared state.
 */
package com.mirabex.tunekast3.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.tunekast3.Application;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.MenuBroadcastReceiver;
import com.mirabex.tunekast3.activities.utils.SliderOrCurrentMasterBroadcastReceiver;
import com.mirabex.tunekast3.activities.utils.TimerViewSetup;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.BroadcastManager;
import com.mirabex.tunekast3.controllers.CurrentPlayingManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.AdInterstitialData;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.AlarmSetup;
import com.mirabex.tunekast3.models.BottomBarControl;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.NavigationControl;
import com.mirabex.tunekast3.models.PageMaster;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.modules.FileUploader;
import com.mirabex.tunekast3.modules.GigyaHelper;
import com.mirabex.tunekast3.modules.GoogleAnalytics;
import com.mirabex.tunekast3.modules.NielsenHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.ui.BottomButtosAdapter;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.MenuController;
import com.mirabex.tunekast3.ui.NewRadioPlayer;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.ShareController;
import com.mirabex.tunekast3.ui.UiController;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.JSONSharedPreferencesStorage;
import com.mirabex.tunekast3.utils.MetadataChangedReceiver;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.SimpleDataCallback;
import com.mirabex.tunekast3.utils.StationLoaderHelper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.ads.AdBannerRequestController;
import com.mirabex.tunekast3.utils.ads.AdMetadataReceiver;
import com.mirabex.tunekast3.utils.ads.AdStatusListener;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.Status;
import com.mirabex.tunekast3.utils.social.FacebookHelper;
import com.mirabex.tunekast3.verticalui.ChangeMultistationHelper;
import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.axhive.cache.atlas.ImageDecoder;
import com.axhive.cache.atlas.ImageLoader;
import com.axhive.logging.LogFactory;
import com.axhive.utils.CustomToast;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.tritondigital.ads.BannerView;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicLong;

import roboguice.inject.InjectView;

/**
 * Class contain methods for control main components, create on start app
 */
public class MainActivity extends BaseAdActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Intent and preference keys for alarm starts and podcast prerolls. In this class
     * EXTRA_START_MAIN_AND_PLAY_ALARM is read as a preference key in onCreate, and
     * EXTRA_CAR_MODE_TYPE is read as an extra on the car-mode-closed broadcast.
     */
    public static final String EXTRA_START_APP_AND_PLAY_ALARM = "EXTRA_START_APP_AND_PLAY_ALARM";
    public static final String EXTRA_START_MAIN_AND_PLAY_ALARM = "EXTRA_START_MAIN_AND_PLAY_ALARM";
    public static final String EXTRA_START_APP_ONE_MINUTE_BEFORE = "EXTRA_START_APP_ONE_MINUTE_BEFORE";
    public static final String EXTRA_START_MAIN_ONE_MINUTE_BEFORE = "EXTRA_START_MAIN_ONE_MINUTE_BEFORE";
    public static final String EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL = "EXTRA_PODCAST_PRE_ROLL_VIDEO_INTERVAL";
    public static final String EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS = "EXTRA_PODCAST_PRE_ROLL_VIDEO_PARAMS";
    public static final String EXTRA_PODCAST_PRE_ROLL_AUDIO_URL = "EXTRA_PODCAST_PRE_ROLL_AUDIO_URL";
    public static final String EXTRA_PODCAST_PRE_ROLL_STATE = "EXTRA_PODCAST_PRE_ROLL_STATE";
    /**
     * The car-mode-closed receiver acts only when this extra holds TYPE_CAR_MODE exactly.
     */
    public static final String EXTRA_CAR_MODE_TYPE = "EXTRA_CAR_MODE_TYPE";
    public static final String TYPE_CAR_MODE = "CarMode";

    /**
     * Local broadcast actions. onActivityResult also re-sends
     * ACTION_SLIDER_OR_CURRENTMASTER_ITEM_CLICKED for request code 1501, so the receiver
     * registered for it in onCreate handles the returned intent.
     */
    public static final String ACTION_CAR_MODE_CLOSED = "com.mirabex.WNTQFM.actionCarModeClosed";
    public static final String ACTION_SLIDER_OR_CURRENTMASTER_ITEM_CLICKED = "com.mirabex.WNTQFM.sliderOrCurrentMasterItemClicked";

    /**
     * Static, so it is shared by every instance; clean() is the place in this class that sets it,
     * always to false.
     */
    public static boolean mainActivityRunning = false;//static flag, check if activity is created
    /**
     * Restored from storageDAO in onLoad, onRestore and on every resume(), and backed up after
     * each change made here. clean() sets it to null, so timer and alarm code must not run after
     * cleanup.
     */
    private AlarmSetup alarmSetup;
    /**
     * Runnable that refreshes the timer strip when posted to the main handler, as
     * initializeTimerUi and resume do. Created in onCreate and nulled in clean().
     */
    private TimerViewSetup timerViewSetup;
    public static final String LOGIN_URL = "login_url";// url
    public static final String LOGIN_TITLE = "login_title";// url title
    public static final String LOGIN_TYPE = "login_type";// login type
    public static final String NEXT_SCREEN_URL = "next_screen_url";// next screen page url
    public static final String NEXT_SCREEN_TITLE = "next_screen_title";// next screen title
    public static final String PODCAST_URL = "podcast_url";// url
    public static final String PODCAST_NAME = "line1";// 1st line
    public static final String LINE_DESCRIPTION = "line3";// 3rd line
    public static final String LINE_NAME = "line2";// 2nd line
    public static final String LINE_ADDITONAL_NAME = "LINE_ADDITONAL_NAME";//additional 2nd line
    public static final String LINE_ADDITONAL_DESCRIPTION = "LINE_ADDITONAL_DESCRIPTION";//additional 3rd line
    public static final String LOGIN_CHECK_TOKEN = "login_check_token";
    public static final String ITEM_ID = "item_id";
    public static final String IMG_URL = "img_url";
    public static final String IMG_MD5 = "img_md5";
    public static final String PODCAST_ID = "podcast_id";
    public static final String ATN_TYPE = "action_type";
    public static final String ATN_URL = "action_url";
    public static final String ATN_GUID = "action_guid";

    /**
     * Value in milliseconds: updateStationProfile waits this long after resume before it starts
     * the background refetch.
     */
    private static final int GET_NEW_STATION_PROFILE = 5000;//Delay before reloading the station profile

    /**
     * The key text ends with a space, so code that reads or writes this preference must use the
     * constant rather than retype the text.
     */
    public static final String SHARED_SHOW_PRE_ROLL_AFTER_SPLASH = "SHARED_SHOW_PRE_ROLL_AFTER_SPLASH ";
    public static final String SHARED_WAS_PLAY_BUT_MANUALY_STOPPED = "SHARED_WAS_PLAY_BUT_MANUALY_STOPPED";
    private int sentSmsParts = 0;//Counter for sent sms parts
    private boolean sentSmsWithError = false;//Flag for send sms error status

    private CurrentMaster startCurrentMaster;// current master instance on app start
    /**
     * Assigned from dataManager in onLoad and onRestore and returned by getStationProfile. Many
     * methods read it without a null check, and clean() sets it to null.
     */
    public StationProfile stationProfile;// object with obtained station profile
    /**
     * The profile that onSave writes to files under the last station profile key. It starts equal
     * to stationProfile and is replaced on the main thread when a refetched profile arrives.
     */
    private StationProfile stationProfileForSave;// station profile for save
    private SliderMaster sliderMaster;
    private PageMaster pageMaster;// object with obtained page master
    private PowerManager.WakeLock wakeLock = null;//WakeLock
    /**
     * Set in onLoad and consumed by the first updateStationProfile call, so each load triggers at
     * most one delayed refetch.
     */
    private boolean needReloadStationProfile = false; //flag to reload station profile on first app start and load descendants
    private NavigationControl navigationControl;
    private BottomBarControl bottomBarControl;
    private MenuController menuController;
    /**
     * Created eagerly in onCreate, or lazily by getAdPlace. clean() removes its banner, clears the
     * wrapper and resets the provider index to -1.
     */
    private AdManager.AdBannerPlace playerAdPlace;
    //ui components
    @InjectView(R.id.mainRoot)
    private ViewGroup rootLayout;
    @InjectView(R.id.mainLayout)
    private RelativeLayout mainLayout;
    @InjectView(R.id.admarvel_view_layout_background)
    private RelativeLayout adViewLayoutBackground;
    @InjectView(R.id.admarvel_view_layout)
    private RelativeLayout adLayout;

    @InjectView(R.id.timerLayout)
    public RelativeLayout timerLayout;
    @InjectView(R.id.timerTextViewLabel)
    public TextView timerTextLabel;
    @InjectView(R.id.timerTextViewHint)
    public TextView timerTextHit;
    @InjectView(R.id.timerTextViewTimer)
    public TextView timerTextTimer;
    @InjectView(R.id.main_gigya_overlay)
    private View gigyaLayout;
    @InjectView(R.id.main_gigya_station_logo)
    private ImageView gigyaStationLogo;
    @InjectView(R.id.main_gigya_overlay_text_title)
    private TextView gigyaOverlayText;

    @Inject
    public TestingHelper testingHelper;
    @InjectView(R.id.verticalRecycler) // new vertical ui
    private RecyclerView verticalRecycerView;

    @Inject
    private VerticalUiController verticalUiController;

    @InjectView(R.id.temp_view_holder)
    private ViewGroup verticalUiViewHolder;
    @InjectView(R.id.admarvel_hided_layout)
    private ViewGroup adMarvelHidedLayout;

    private CurrentPlayingManager currentPlayingManager;

    @InjectView(R.id.swipe_container)
    private SwipeRefreshLayout swipeRefreshLayout;

    @Inject
    private ChangeMultistationHelper changeMultistationHelper;

    @Inject
    private ImageDecoder imageDecoder;
    @Inject
    private ImageLoader imageLoader;
    @Inject
    private FileUploader fileUploader;
    @Inject
    private TrafficHelper trafficHelper;

    /**
     * While true, startAdBannerTimer does nothing. setCarModeShown sets it, and the
     * car-mode-closed broadcast clears it and restarts the banner timer.
     */
    private boolean isCarModeShown = false;

    /**
     * Wall-clock milliseconds of the last touch, key event, create, resume or pause. It is an
     * AtomicLong so that readers on other threads see the latest value.
     */
    private AtomicLong lastActionTime = new AtomicLong();

    /**
     * True when this instance is being replaced for another station: onDestroy then skips its
     * cleanup and onSave skips every save. Set by onActivityResult on a station change and by the
     * before-start-loading runnable given to changeMultistationHelper.
     */
    private boolean isFinishingFromChangeStation = false;

    @Inject
    private GigyaHelper gigiyHelper;

    /**
     * Each flag makes checkNeedRestoreLastSavedPlayerState skip one restore of the saved player
     * state. The first is set in onCreate and the second when a preroll video is received. Each is
     * cleared when it is consumed, and the first is also cleared at the start of resume().
     */
    private boolean thisOnResumeCallIsAfterOnCreate;
    private boolean thisOnResumeCallIsAfterPrerollVideo = false;

    public boolean isDownloadsExist = false;
    /**
     * The preroll video place, created inside the ad request runnable in showInterstitial.
     * adStatusListener reuses it when it requests again after a failure.
     */
    private AdManager.AdInterstitialPlace prerollPlace;

    private Timer adRequestTimer = null;
    private Runnable actionWhenTimeout = null;

    /**
     * Handles status codes for the preroll video interstitial; the log text in each branch says
     * what the code means. Only the closed (6) and failed-to-show (9) branches start audio, and
     * both also restart interstitial polling.
     */
    private AdStatusListener adStatusListener = new AdStatusListener() {
        @Override
        public int onStatusChanged(int status, Object... obj) {
            // 101 - display the received ad, 100 - otherwise
            int result = 100;
            String message = Status.print(status);
            switch (status) {
                case 1:
                    logger.i(message + ": Video Interstitial " + getMyName() + " received, display");
                    // Makes the next checkNeedRestoreLastSavedPlayerState call skip restoring the
                    // saved player state.
                    thisOnResumeCallIsAfterPrerollVideo = true;
                    result = 101;
                    break;
                case 2:
                    logger.i("Fail to receive Video Interstitial (" + getMyName() + ")");
                    // Each failure to receive issues one new request for the same place and the
                    // same listener.
                    interstitialController.createInterstitial(prerollPlace, adStatusListener);
                    break;
                case 5:
                    logger.i(message + ": Ad Video Interstitial started at " + getMyName());
                    // Video started: mark the audio ad as played, reset the preroll-audio and
                    // breaking-news states to 0, and pause whichever of radio and episode is not
                    // stopped, so that only the video plays.
                    stateController.setAudioAdPlayed(true);
                    stateController.setPreRollAudioState(0);
                    stateController.setBreakingNewsState(0);
                    if (!audioServiceController.isRadioStopped()) {
                        audioServiceController.pauseRadio();
                    }
                    if (!audioServiceController.isEpisodeStopped()) {
                        audioServiceController.pauseEpisode();
                    }
                    break;
                case 4:
                    logger.i(message + ": Fail to show Video Interstitial at " + getMyName());
                    interstitialController.createInterstitial(prerollPlace, adStatusListener);
                    break;
                case 6://should start after video ad closed
                    logger.i("Video Interstitial closed (" + getMyName() + ")");
                    // After the video closes: record that it was displayed, set the showAdVideo
                    // preference, start audio without resuming the last state, then restart
                    // polling with both flags false.
                    stateController.onAdVideoDisplayed();
                    interstitialController.prefs().showAdVideo().set();
                    startAudio(false);
                    interstitialController.startPollTimer(false, false);
                    break;
                case 9:
                    logger.i(message + ": Fail to show Video Interstitial at " + getMyName());
                    // Same follow-up as a closed video, except that it records that no audio ad
                    // played.
                    stateController.setAudioAdPlayed(false);
                    stateController.setPreRollAudioState(0);
                    stateController.setBreakingNewsState(0);
                    startAudio(false);
                    interstitialController.startPollTimer(false, false);
                    break;
                case 11:
                    break;
                default:
                    logger.i(message + ": Video Interstitial " + getMyName() + ", status does not processed");
                    break;
            }
            return result;
        }
    };

    /**
     * Waits 2000 ms on the main handler and then restarts the banner timer with no delay;
     * startAdBannerTimer ignores that call while car mode is shown.
     */
    private AdMetadataReceiver mainActivityAdMetadataReceiver = new AdMetadataReceiver() {
        @Override
        public void onAdMetadata() {
            handlerWrapper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    logger.i("Main activity: call Interstitial, restart timer");
                    logger.i(getMyName() + ", AdSync: " + "for metadata=" + adSyncController.getAdSync());
                    startAdBannerTimer(0);
                }
            }, 2000);
        }
    };
    private GestureDetectorCompat gestureDetector = null;
    private MotionEventListener activeTouchListener;
    @Inject
    private FacebookHelper facebookHelper;

    /**
     * dispatchTouchEvent offers each event to this hook before normal dispatch; returning true
     * consumes the event.
     */
    public interface MotionEventListener {
        boolean onTouch(MotionEvent motionEvent);
    }

    /**
     * Runs the lazily built gesture detector first. verticalUiController.checkUpPressedAction is
     * asked only when the detector did not consume the event, and the result is true if either one
     * consumed it.
     */
    private MotionEventListener mainAcivityTouchListener = new MotionEventListener() {
        @Override
        public boolean onTouch(MotionEvent motionEvent) {
            boolean result = getGestureDetector().onTouchEvent(motionEvent);

            if (!result) {
                result = verticalUiController.checkUpPressedAction(motionEvent);
            }

            return result;
        }
    };

    @Inject
    protected NielsenHelper nielsenHelper;

    @Inject
    protected PodcastDownloader podcastDownloader;

    /**
     * Menu types 1 and 2 use main_screen_with_menu, 3 and 4 use
     * main_screen_with_drawer_and_old_menu, and 0, 10 or any other value uses main_screen.
     * Inflating with no parent ignores the root's layout attributes. The default font is then
     * applied to the whole view tree. stationProfile must be non-null.
     */
    private View createMainScreen() {
        LayoutInflater inflater =
                (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = null;

        switch (stationProfile.getMenuType()) {
            case 0:
                view = inflater.inflate(R.layout.main_screen, null);
                break;

            case 1:
                view = inflater.inflate(R.layout.main_screen_with_menu, null);
                break;

            case 2:
                view = inflater.inflate(R.layout.main_screen_with_menu, null);
                break;

            case 3:
                view = inflater.inflate(R.layout.main_screen_with_drawer_and_old_menu, null);
                break;
            case 4:
                view = inflater.inflate(R.layout.main_screen_with_drawer_and_old_menu, null);
                break;
            case 10:
                view = inflater.inflate(R.layout.main_screen, null);
                break;
            default:
                view = inflater.inflate(R.layout.main_screen, null);
                break;
        }

        uiManager.setDefaultFontForView(view);

        return view;
    }


    /**
     * Should call only when new activity created or restored
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set first, so the restore check that follows creation is skipped and no preroll flag
        // remains from an earlier video.
        thisOnResumeCallIsAfterOnCreate = true;
        thisOnResumeCallIsAfterPrerollVideo = false;

        super.onCreate(savedInstanceState);

        // createMainScreen reads stationProfile, so onLoad or onRestore must already have assigned
        // it. The injected views used below belong to this content view.
        setContentView(createMainScreen());

        timerViewSetup = new TimerViewSetup(this);

        // The alarm-start flag is read from preferences rather than from the intent, and it is
        // removed at once so it applies to one creation only. needPlayRadion mirrors the flag, and
        // the alarm counts as not yet played.
        if (getIntent() != null) {
            alarmSetup.setAlarmSetExternal(preferences.getBoolean(EXTRA_START_MAIN_AND_PLAY_ALARM, false));
            preferences.edit().remove(EXTRA_START_MAIN_AND_PLAY_ALARM).commit();
            alarmSetup.setNeedPlayRadion(alarmSetup.isAlarmSetExternal());
            alarmSetup.setAlarmPlayed(false);
        }

        // Keeps the CPU awake for an alarm start. Any held lock is released first, then a partial,
        // non-counted lock is taken with no timeout. resume() releases it when no external alarm
        // is pending, runAlarm replaces it, and clean() releases it.
        if (alarmSetup.isAlarmSetExternal() || stateController.isCalledForPreAlarm()) {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
            }

            PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MainActivity");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
        // Persisted because resume() reloads alarmSetup from storage; without this save the flags
        // set above would be lost.
        storageDAO.backupData(AlarmSetup.class, alarmSetup);

        String textColor = stationProfile.getPlayerTextStyle();
        // The metadata receiver gets the player text style and, like every receiver below, is
        // registered under broadcastGroupAdapter.
        broadcastManager.getAndRegister(broadcastGroupAdapter,
                new MetadataChangedReceiver(textColor), new IntentFilter(MediaPlayerService.METADATA_RECEIVED));
        // add empty onclick listener for not receive onclick clicks to background (and application not go to background without close ad)
        adViewLayoutBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Setup order: sizes are applied later through a post, the first-start overlay is hidden,
        // then the timer strip, ad banner and login overlay are set up, and finally the
        // components, which may start audio.
        initializeSizesUi();

        showFirstStartOverlay();

        initializeTimerUi();

        initializeAdBanner();

        initializeGigyaUi();

        // A non-null saved state means the activity is being recreated. initializeComponents then
        // restores the last player state instead of taking the preroll path.
        initializeComponents(savedInstanceState != null);

        // onActivityResult restarts this receiver group and re-sends returned intents with the
        // menu or slider action, so the receivers registered here handle them.
        broadcastManager.getAndRegister(broadcastGroupAdapter,
                new SliderOrCurrentMasterBroadcastReceiver(this),
                ACTION_SLIDER_OR_CURRENTMASTER_ITEM_CLICKED);
        broadcastManager.getAndRegister(broadcastGroupAdapter,
                new MenuBroadcastReceiver(this, omnitureHelper, nielsenHelper, testingHelper),
                "com.mirabex.WNTQFM.menuItemClicked");

        broadcastManager.getAndRegister(broadcastGroupAdapter,
                getCarModeClosedReceiver(),
                ACTION_CAR_MODE_CLOSED);

        broadcastManager.getAndRegister(broadcastGroupAdapter,
                getTritonNeedBannerReceiver(),
                MediaPlayerService.SHOW_TRITON_BANNER_ACTION);

        // getAdPlace would also create this place lazily; creating it here lets a banner be
        // attached straight away.
        playerAdPlace = adBannerRequestController.createPlace("player",
                "banner", MainActivity.this, getAdBannerContainer());
        adBannerRequestController.createBannerForPlace(playerAdPlace);

        // The ad background stays hidden until getOnReceiveAdRunnable shows it;
        // getOnFailReceiveAdRunnable hides it again.
        adViewLayoutBackground.setVisibility(View.GONE);

        setLastActionTime();

        initializeBottomBar();

        // Reports the page master's page name and opens the analytics session. endSession is
        // called in this class only from the exit button of the continue-in-background dialog.
        GoogleAnalytics.sendScreenName(this, pageMaster.getPageName());
        analyticsHelper.startSession(this);
    }

    /**
     * Builds a horizontal button row from the restored bottomBarControl. Nested scrolling is off,
     * so the row does not pass scroll events up to a scrolling parent.
     */
    private void initializeBottomBar() {
        RecyclerView bottomRecyclerView = (RecyclerView) findViewById(R.id.bottom_bar_recycler_view);
        bottomRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bottomRecyclerView.setNestedScrollingEnabled(false);
        BottomButtosAdapter buttonsAdapter = new BottomButtosAdapter(bottomBarControl.getMenuItems(), this.imageLoader, this.imageDecoder, this);
        bottomRecyclerView.setAdapter(buttonsAdapter);
    }

    /**
     * Same rule as initializeGigyaUi (status 0 or 1 hides the overlay, any other value shows it),
     * but the status comes from getUserStatusWithoutOfSkipFlag.
     */
    public void updateGigyaOverlay() {
        int status = gigiyHelper.getUserStatusWithoutOfSkipFlag();
        if (status == 1 || status == 0) {
            showHideGigyaOverlay(false);
        } else {
            showHideGigyaOverlay(true);
        }
    }

    /**
     * The overlay is shown unless the user status is 0 or 1. The station logo is loaded into it,
     * audioServiceController is registered with gigiyHelper, and a tap opens the login. The login
     * callback hides the overlay only for result 1, so result 0 keeps it shown, unlike the
     * start-up check.
     */
    private void initializeGigyaUi() {
        int status = gigiyHelper.getUserStatus();
        if (status == 1 || status == 0) {
            showHideGigyaOverlay(false);
        } else {
            showHideGigyaOverlay(true);
        }

        uiCalculations.setup(R.id.main_gigya_station_logo, gigyaStationLogo);
        uiCalculations.setup(R.id.main_gigya_overlay_text_title, gigyaOverlayText);
        String logoUrl = stationProfile.getLogoUrl();
        stationProfile.getLogoMd5();
        // The old drawable is cleared before the new load, so a previous logo is not shown while
        // loading.
        gigyaStationLogo.setImageDrawable(null);
        GlideApp.with(gigyaStationLogo).load(logoUrl).into(gigyaStationLogo);
        gigiyHelper.register(audioServiceController);

        gigyaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gigiyHelper.showLogin(MainActivity.this, new RunnableWithParams<Integer>() {
                    @Override
                    public void run() {
                        if (getParam().intValue() == 1) {
                            showHideGigyaOverlay(false);
                        } else {
                            showHideGigyaOverlay(true);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds the station's controllers and then decides how playback starts. currentPlayingManager
     * is created only for station type 0. For other types it stays null, and that null is what
     * createPodcastAppPlayer receives and getCurrentPlayingManager returns.
     */
    private void initializeComponents(boolean needRestorePlayerState) {
        if (stationProfile.getStationType() == 0) {
            currentPlayingManager = new CurrentPlayingManager(new CurrentPlayingManager.MainActivityAdapter(this));
        }
        changeMultistationHelper.setContext(this);
        changeMultistationHelper.setStationProfile(stationProfile);
        // Just before a station switch finishes loading, this activity restarts itself without
        // extras. Before loading starts, the flag stops onDestroy and onSave from cleaning up or
        // saving this instance.
        changeMultistationHelper.setBeforeLoadigFinish(
                new Runnable() {
                    @Override
                    public void run() {
                        restartActivityForMultistation(null);
                    }
                });
        changeMultistationHelper.setBeforeStartLoading(
                new Runnable() {
                    @Override
                    public void run() {
                        isFinishingFromChangeStation = true;
                    }
                }
        );

        // Gives the vertical list, holder views, page master, storage and RSS headlines to
        // ObjectManagerHelper. prepareAll comes last, after every setter.
        ObjectManagerHelper.Builder
                .create(this, objectManager, 1)
                .setChangeMultistationHelper(changeMultistationHelper)
                .setHandlerWrapper(handlerWrapper)
                .setRecyclerView(verticalRecycerView)
                .setTempViewHolder(verticalUiViewHolder)
                .setAdMarvelHidedLayout(adMarvelHidedLayout)
                .setPageMaster(pageMaster)
                .setStorageDAO(storageDAO)
                .setRssHeadlines(stationProfile.getRssHeadlines())
                .prepareAll();
        swipeRefreshLayout.setOnRefreshListener(this);

        // Only station types 0 and 3 get a player controller here; other types get none.
        if (stationProfile.getStationType() == 0) {
            uiManager.createNewRadioPlayer(this, handlerWrapper, currentPlayingManager);
        } else if (stationProfile.getStationType() == 3) {
            uiManager.createPodcastAppPlayer(this, handlerWrapper, sliderMaster, currentPlayingManager);
        }

        // The player area is hidden when the profile turns it off; initializeSizesUi passes the
        // same flag to uiCalculations.
        if (!stationProfile.isPlayerDisplay()) {
            RelativeLayout playerLayout = findViewById(R.id.main_player);
            playerLayout.setVisibility(View.GONE);
        }

        menuController = uiManager.createMainMenu(this, handlerWrapper, navigationControl);
        uiManager.receiveMessage(10, 50, null);
        uiManager.receiveMessage(25, 50, null);

        // Example paths: an alarm that is set but not yet played leaves playback to the alarm
        // code; a recreated activity calls startAudio(true); a preroll flag left by the splash
        // calls showInterstitial; any other case calls startAudio(false).
        boolean haveActionToDoWithAlarm =
                alarmSetup.isAlarmSet() || alarmSetup.isAlarmSetExternal() || stateController.isCalledForPreAlarm();
        //prepare Pre-roll
        boolean needPlayPreroll = preferences.getBoolean(SHARED_SHOW_PRE_ROLL_AFTER_SPLASH, false);
        // The key is removed right after it is read, so one flag set leads to at most one preroll
        // attempt.
        preferences.edit().remove(SHARED_SHOW_PRE_ROLL_AFTER_SPLASH).commit();
        //start show pre-roll or stream
        if (haveActionToDoWithAlarm && !alarmSetup.isAlarmPlayed()) {
            ; //NOP. start stream is currently managed from alarm
        } else {
            // Restoring takes priority over the preroll, so a recreated activity never shows the
            // preroll here.
            if (needRestorePlayerState) {
                startAudio(true);
            } else if (needPlayPreroll) {
                showInterstitial();
            } else {
                startAudio(false);
            }
        }
    }

    /**
     * The flag is cleared before acting, so one set flag causes one stop-and-reopen of the splash.
     */
    @Override
    protected void checkNeedRestartApp() {
        if (preferences.getBoolean("NEED_CLOSE_ALL_ACTIVITIES_FLAG", false)) {
            preferences.edit().putBoolean("NEED_CLOSE_ALL_ACTIVITIES_FLAG", false).commit();
            stopThisAndReopenSplash();
        }
    }

    /**
     * Check video perroll is need show
     */
    private void showInterstitial() {
        // Three paths. A start for an alarm plays audio at once. The first app start plays audio
        // and starts interstitial polling with no preroll. Otherwise the preroll video is
        // requested, and audio waits for adStatusListener.
        if (!stateController.isStartedForAlarm()) {
            if (StationLoaderHelper.isFirstStart(this)) {
                logger.i("App First start, no preroll video - start audio and interstitial pooling");
                startAudio(false);
                interstitialController.startPollTimer(false, false);
            } else {
                // The stream is pre-buffered while the video is pending only when config useTriton
                // does not parse as true and the profile asks for it; Boolean.parseBoolean treats
                // a missing property as false.
                if (!Boolean.parseBoolean(audioServiceController.config.getProperty("useTriton")) &&
                        stationProfile.isPreBufferAudioStream()) {
                    audioServiceController.prepareStream(getHandlerWrapper(), stationProfile.getStreamUrls());
                }
                uiManager.receiveMessage(10, 802, null);
                uiManager.receiveMessage(25, 802, null);
                // The place and the request are created inside the runnable given to addAdRequest,
                // so prerollPlace is set only when that runnable runs.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        logger.i("Main activity : request start ad video");
                        prerollPlace = interstitialController.createAdInterstitialPlace(
                                "prerollvideo", "video", MainActivity.this);
                        interstitialController.createInterstitial(prerollPlace, adStatusListener);
                    }
                };
                addAdRequest(runnable);
            }
        } else {
            logger.i("MainActivityStart: First start or some problems - start audio.");
            startAudio(false);
        }
    }

    /**
     * Always sends 803 to both players. The rest runs only when the profile is missing or has
     * radio auto-on. With needCheckResumeLastState it only sends 30 to both players. Otherwise it
     * waits for the audio service and then, on the main handler, either restores the state saved
     * for the notification player or starts the radio when nothing is playing or buffering.
     */
    private void startAudio(final boolean needCheckResumeLastState) {
        uiManager.receiveMessage(10, 803, null);
        uiManager.receiveMessage(25, 803, null);

        if (stationProfile == null || stationProfile.isRadioAutoOn()) {//get start Master from slider master
            if (needCheckResumeLastState) {
                uiManager.receiveMessage(10, 30, null);
                uiManager.receiveMessage(25, 30, null);
            } else {
                audioServiceController.isReadyAsync(new Runnable() {
                    @Override
                    public void run() {
                        handlerWrapper.post(new Runnable() {
                            @Override
                            public void run() {
                                if (NotificationPlayer.isNeedStartLastPlayerState(MainActivity.this)) {
                                    if (stationProfile.getStationType() == 0) {
                                        uiManager.receiveMessage(10, 30, null);
                                    } else if (stationProfile.getStationType() == 3) {
                                        uiManager.receiveMessage(25, 30, null);
                                    }
                                    // The resume flag is cleared before restoring, so a later
                                    // start does not restore the same state again.
                                    NotificationPlayer.saveNeedResumeLastPlayerState(MainActivity.this, false);
                                    restoreLastSavedPlayerState();
                                } else {
                                    // Both station types start with playRadio. If audio is already
                                    // playing or buffering, only type 3 sends message 10 to its
                                    // player.
                                    if (!audioServiceController.isPlayingOrBuffering()) {
                                        if (stationProfile.getStationType() == 0) {
                                            audioServiceController.playRadio();
                                        } else if (stationProfile.getStationType() == 3) {
                                            audioServiceController.playRadio();
                                        }
                                    } else {
                                        if (stationProfile.getStationType() == 0) {

                                        } else if (stationProfile.getStationType() == 3) {
                                            uiManager.receiveMessage(25, 10, null);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }, handlerWrapper);
            }
        }
    }

    /**
     * Starts a fresh explicit MainActivity and copies the given intent's extras when there are
     * any; null starts it without extras. This activity then finishes.
     */
    private void restartActivityForMultistation(Intent intent) {
        Intent newActivityIntent = new Intent(MainActivity.class.toString());
        newActivityIntent.setPackage(getPackageName());
        newActivityIntent.setClass(getApplicationContext(), MainActivity.class);
        if (intent != null && intent.getExtras() != null) {
            newActivityIntent.putExtras(intent.getExtras());
        }
        startActivity(newActivityIntent);
        finish();
    }

    /**
     * Every part of the timer strip opens the alarm screen. The strip is hidden unless a shutdown
     * timer is running or an alarm is set.
     */
    private void initializeTimerUi() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlarmSetup();
            }
        };
        timerLayout.setOnClickListener(listener);
        timerTextHit.setOnClickListener(listener);
        timerTextLabel.setOnClickListener(listener);
        timerTextTimer.setOnClickListener(listener);
        String timerValue = "";
        String hintValue = "";
        String labelValue = "";
        boolean showShutdownTimer = false;
        boolean showAlarmTimer = false;

        int delay = alarmSetup.getShutdownDelay();
        // -1 means there is no shutdown timer. onLoad stores -1, so after a load this block is
        // skipped.
        if (delay != -1) {//check is shutdown timer on
            Calendar calendar = Calendar.getInstance();
            long currentTime = calendar.getTimeInMillis();
            long setupTime = alarmSetup.getShutdownSetTime();
            // Example: a 600000 ms delay set 125000 ms ago gives 125 s, shown as 2 and 5. If more
            // time than the delay has passed, the set time is moved to now and saved, and the
            // shown value is capped at the delay, giving 10 and 0.
            long spentTime = currentTime - setupTime;

            // A set time in the future, or exactly now, gives 0 or less, and no shutdown timer is
            // shown.
            if (spentTime > 0) {

                if (spentTime > alarmSetup.getShutdownDelay()) {
                    alarmSetup.setShutdownSetTime(Calendar.getInstance().getTimeInMillis());
                    storageDAO.backupData(AlarmSetup.class, alarmSetup);
                    spentTime = alarmSetup.getShutdownDelay();
                }
                int allLeftSeconds = (int) (spentTime / 1000);
                int allLeftMinutes = allLeftSeconds / 60;
                int leftSeconds = allLeftSeconds % 60;

                timerValue = String.format(getString(R.string.main_timer_shutdown_timer), allLeftMinutes, leftSeconds);
                hintValue = getString(R.string.main_timer_shutdown_hint);
                labelValue = getString(R.string.main_timer_shutdown_label);
                showShutdownTimer = true;
            }
        }
        // Counts down to the pre-start time, moved to tomorrow when today's time has passed. It
        // subtracts the current clock fields from the alarm time and adds one minute, so the
        // minutes shown round up.
        if (alarmSetup.isAlarmSet() || alarmSetup.isAlarmSetExternal()) {
            showAlarmTimer = true;
            Calendar currentTime = Calendar.getInstance();
            Calendar alarmTime = Calendar.getInstance();
            alarmTime.set(Calendar.HOUR_OF_DAY, alarmSetup.getPreStartHour());
            alarmTime.set(Calendar.MINUTE, alarmSetup.getPreStartMinute());
            alarmTime.set(Calendar.SECOND, 0);
            alarmTime.set(Calendar.MILLISECOND, 0);

            if (currentTime.after(alarmTime)) {
                alarmTime.add(Calendar.DATE, 1);
            }

            // Example: pre-start 07:30 at 22:15:40.500 moves to tomorrow 07:30:00.000. Subtracting
            // 22 h, 15 min, 40 s and 500 ms leaves 09:14:19.500, and the extra minute gives
            // 09:15:19.500, so hours is 9 and mins is 15.
            alarmTime.add(Calendar.HOUR_OF_DAY, -currentTime.get(Calendar.HOUR_OF_DAY));
            alarmTime.add(Calendar.MINUTE, -currentTime.get(Calendar.MINUTE));
            alarmTime.add(Calendar.SECOND, -currentTime.get(Calendar.SECOND));
            alarmTime.add(Calendar.MILLISECOND, -currentTime.get(Calendar.MILLISECOND));
            alarmTime.add(Calendar.MINUTE, 1); //push to next minute. because used show only minutes (alarm resolution)

            int hours = alarmTime.get(Calendar.HOUR_OF_DAY);
            int mins = alarmTime.get(Calendar.MINUTE);

            timerValue = String.format(getString(R.string.main_timer_alarm_timer), hours, mins);
            hintValue = getString(R.string.main_timer_alarm_hint);
            labelValue = getString(R.string.main_timer_alarm_label);
        }

        // The labels are written here only when the shutdown block ran; if the alarm block also
        // ran, its values, computed later, are the ones written. The strip itself is refreshed by
        // posting timerViewSetup.
        if (!showAlarmTimer && !showShutdownTimer) {
            timerLayout.setVisibility(View.GONE);
        } else {
            timerLayout.setVisibility(View.VISIBLE);
            if (showShutdownTimer) {
                timerTextLabel.setText(labelValue);
                timerTextTimer.setText(timerValue);
                timerTextHit.setText(hintValue);
            }
            if (handlerWrapper != null) {
                handlerWrapper.post(timerViewSetup);
            }
        }
    }

    /**
     * Builds an explicit intent for AlarmActivity in this package and opens it through
     * MirabexAppUtils.openActivity.
     */
    public void openAlarmSetup() {
        Intent intent = new Intent();
        intent.setClass(this, AlarmActivity.class);
        intent.setPackage(getPackageName());

        MirabexAppUtils.openActivity(this, AlarmActivity.class, intent);
    }

    /**
     * Opens the station list with is_first false and request code 300. onActivityResult restarts
     * this activity when that screen returns result 600 with data.
     */
    public void openMultiStations() {
        Intent intent = new Intent();
        intent.setClass(this, MultistationActivity.class);
        intent.setPackage(getPackageName());
        intent.putExtra("is_first", false);
        startActivityForResult(intent, 300);
    }

    /**
     * Dispatches on the request code. 300 handles a station change, 400 to 402 carry media results
     * for the player, and 1499 and 1501 re-broadcast the returned intent. Any other code goes to
     * the share controller, when it exists, and to facebookHelper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == 300) {
            if (resultCode == 600 && intent != null) {
                // Set before clean(), so this instance's onDestroy skips a second cleanup and
                // onSave writes nothing.
                isFinishingFromChangeStation = true;
                clean();
                if (navigationControl != null) {
                    navigationControl.clearMenuItems();
                }

                navigationControl = null;
                // clean() does not null menuController, so the menu can still be cleared here.
                menuController.getController().clearMenu();

                restartActivityForMultistation(intent);
            }
        } else if (requestCode == 400
                || requestCode == 401
                || requestCode == 402) {
            // Both branches pick the player with id 10 for station type 0 and 25 otherwise. Only a
            // NewRadioPlayer gets the result: the data on RESULT_OK, or a cancel for the request
            // code on any other result.
            if (RESULT_OK == resultCode) {

                UiController uiController;
                if (stationProfile.getStationType() == 0) {
                    uiController = uiManager.getPlayer(10);
                } else {
                    uiController = uiManager.getPlayer(25);
                }
                if (uiController != null && uiController instanceof NewRadioPlayer) {
                    ((NewRadioPlayer) uiController).handleMedia(requestCode, intent);
                }
            } else {
                UiController uiController;
                if (stationProfile.getStationType() == 0) {
                    uiController = uiManager.getPlayer(10);
                } else {
                    uiController = uiManager.getPlayer(25);
                }
                if (uiController != null && uiController instanceof NewRadioPlayer) {
                    ((NewRadioPlayer) uiController).cancelHandleMedia(requestCode);
                }
            }
        } else if (1499 == requestCode) {
            // Only for result 10: restarts this group's receivers, then re-sends the returned
            // intent as a menu click so the MenuBroadcastReceiver registered in onCreate handles
            // it. The intent must be non-null for this result.
            if (resultCode == 10) {
                broadcastManager.startReceivers(broadcastGroupAdapter);
                intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else if (1501 == requestCode) {
            if (resultCode == 10) {
                broadcastManager.startReceivers(broadcastGroupAdapter);
                intent.setAction(ACTION_SLIDER_OR_CURRENTMASTER_ITEM_CLICKED);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        } else {
            // Share results go to the share controller only when one has been created with id 80.
            ShareController shareController = (ShareController) uiManager.playerOfClass(80, ShareController.class);
            if (shareController != null) {
                shareController.onActivityResult(requestCode, resultCode, intent);
            }
            facebookHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Unless this instance is being replaced for a station change, it stops currentPlayingManager
     * for live radio (type 0) and runs clean().
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (!isFinishingFromChangeStation) {
            LogFactory.get().i("MainActivity", "Finishing app");
            if (stationProfile != null && stationProfile.getStationType() == 0) {
                currentPlayingManager.stop();
            }
            clean();
            LogFactory.get().i(MainActivity.class, "Main activity... destroy end");
        }
    }

    /**
     * Ends the activity's useful life. It hides notifications, marks the app as not running, stops
     * the background radio timer, detaches the player banner, finalizes the UI and object
     * managers, releases the wake lock, disposes the handler and then nulls shared references.
     */
    private void clean() {
        //clear intent extras
        getIntent().putExtras(new Bundle());
        //disable any notification
        if (audioServiceController.getMediaServiceFacade() != null) {
            audioServiceController.getMediaServiceFacade().doNotShowMoreNotifications();
        }

        mainActivityRunning = false;
        MirabexAppUtils.setRunningInstance(this, false);
        //clean timers
        MirabexAppUtils.destroyRadioInBackgroundTimer();
        // A null wrapper together with provider index -1 marks the place as holding no banner.
        if (playerAdPlace != null && playerAdPlace.getWrapper() != null) {
            adBannerRequestController.removeBanner(playerAdPlace.getWrapper());
            playerAdPlace.setWrapper(null);
            playerAdPlace.setProviderIndex(-1);
        }
        uiManager.finalization();
        objectManager.manager().finalization();
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (handlerWrapper != null) {
            handlerWrapper.dispoce();
        }
        // After this, onDestroy and the exit dialog see stationProfile as null and skip stopping
        // currentPlayingManager.
        mirabexHttpUtils = null;
        wakeLock = null;
        imageLoader = null;
        imageDecoder = null;

        stationProfile = null;
        stationProfileForSave = null;
        navigationControl = null;
        adBannerTimer = null;
        alarmSetup = null;
        timerViewSetup = null;

        LogFactory.get().i(MainActivity.class, "Main activity... Clean");
    }

    /**
     * Replaces any held wake lock with a non-counted partial lock that expires after 3000 ms, then
     * opens the alarm screen with the profile's alarm URL. resume() calls this instead of
     * super.resume() while an external alarm has not played yet.
     */
    void runAlarm() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        PowerManager mgr = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MainActivity 2");
        wakeLock.setReferenceCounted(false);
        wakeLock.acquire(3000);
        AlarmSetup.openAlarmActivity(this, stationProfile.getAlarmUrl(), false);
    }


    /**
     * Setting true stops startAdBannerTimer from doing anything; the car-mode-closed broadcast
     * sets it back to false.
     */
    public void setCarModeShown(boolean carModeShown) {
        isCarModeShown = carModeShown;
    }

    public boolean isCarModeShown() {
        return isCarModeShown;
    }

    /**
     * Runs on each return to the foreground. It reloads the alarm setup, may fire the pending
     * alarm, and refreshes downloads, menu and player views. For live radio it refreshes
     * now-playing data unless an episode has already updated the players.
     */
    @Override
    protected void resume() {
        if (currentPlayingManager != null) {
            currentPlayingManager.start();
        }
        //thisOnResumeCallIsAfterOnCreate should be disabled after affected operations
        thisOnResumeCallIsAfterOnCreate = false;
        setLastActionTime();
        // Reloaded from storage every time, so changes saved by the alarm screen are picked up;
        // onCreate backs it up for this reason.
        alarmSetup = storageDAO.restoreData(AlarmSetup.class);

        audioServiceController.updateViewAfterResume();

        handlerWrapper.post(timerViewSetup);

        // A pending external alarm skips super.resume(). Otherwise the wake lock from onCreate is
        // no longer needed and is released.
        if ((alarmSetup.isAlarmSetExternal() && !alarmSetup.isAlarmPlayed())) {
            runAlarm();//run alarm
        } else {
            if (wakeLock != null && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
            super.resume();
        }

        if (verticalUiController != null) {
            verticalUiController.onResumeActivity(this);
        }

        // Starts the one-time delayed refetch when onLoad asked for it.
        updateStationProfile();

        // true only when getDownloads(true) returns at least one item; a null list counts as none.
        ArrayList<DownloadItem> list = podcastDownloader.getDownloads(true);
        if (list != null && !list.isEmpty()) {
            isDownloadsExist = true;
        } else {
            isDownloadsExist = false;
        }

        // menuController is used without a null check, so initializeComponents must already have
        // run.
        menuController.getController().reloadMenuItems();
        boolean isUpdatedByEpisode = false;
        // For episode audio, a stopped episode is replaced by the radio. A playing episode pushes
        // its title, description and image to every NewRadioPlayer, using the podcast image and
        // MD5 when the episode's own are empty, and marks the players as updated.
        if (audioServiceController.isEpisode()) {
            if (!audioServiceController.isEpisodePlaying()) {
                audioServiceController.stopEpisode();
                audioServiceController.playRadio();
            } else {
                ArrayList<UiController> uiControllers = null;
                if (stationProfile.getStationType() == 0) {
                    uiControllers = uiManager.getPlayers(10);
                } else {
                    uiControllers = uiManager.getPlayers(25);
                }
                if (uiControllers != null && uiControllers.size() > 0) {
                    for (UiController controller : uiControllers) {
                        String title = getAudioServiceController().getCurrentEpisode().getEpisode().getEpisodeTitle();
                        String name = getAudioServiceController().getCurrentEpisode().getEpisode().getEpisodeDescription();
                        String logoUrl = null;
                        String logoMd5 = null;
                        if (getAudioServiceController().getCurrentEpisode().getEpisode() != null && !getAudioServiceController().getCurrentEpisode().getEpisode().getImageUrl().isEmpty()) {
                            logoUrl = getAudioServiceController().getCurrentEpisode().getEpisode().getImageUrl();
                        } else {
                            logoUrl = getAudioServiceController().getCurrentEpisode().getPodcastImgUrl();
                        }
                        if (getAudioServiceController().getCurrentEpisode().getEpisode() != null && !getAudioServiceController().getCurrentEpisode().getEpisode().getImageMd5().isEmpty()) {
                            logoMd5 = getAudioServiceController().getCurrentEpisode().getEpisode().getImageMd5();
                        } else {
                            logoMd5 = getAudioServiceController().getCurrentEpisode().getPodcastImgMd5();
                        }
                        if (controller instanceof NewRadioPlayer) {
                            ((NewRadioPlayer) controller).setViewStateFromPodcast(title, name, logoUrl, logoMd5);
                            isUpdatedByEpisode = true;
                        }
                    }
                }
            }
        } else {
            // When the audio is not an episode, the radio starts only if isPlayFromNotification
            // says so.
            if (isPlayFromNotification()) {
                audioServiceController.playRadio();
            }
        }
        // For live radio not already updated by an episode, currentPlayingManager is asked for
        // fresh data and each NewRadioPlayer recalls its last master item.
        if (stationProfile.getStationType() == 0) {
            LogFactory.get().i("MainActivity", "This is live radio station");
            if (!isUpdatedByEpisode) {
                currentPlayingManager.requestRefresh();
                ArrayList<UiController> uiControllers = null;
                if (stationProfile.getStationType() == 0) {
                    uiControllers = uiManager.getPlayers(10);
                } else {
                    uiControllers = uiManager.getPlayers(25);
                }
                if (uiControllers != null && uiControllers.size() > 0) {
                    for (UiController controller : uiControllers) {
                        if (controller instanceof NewRadioPlayer) {
                            ((NewRadioPlayer) controller).recallLastMasterItem();
                        }
                    }
                }
            }
        } else if (stationProfile.getStationType() == 3) {
            LogFactory.get().i("MainActivity", "This is podcast station");
        }
    }

    /**
     * Each startAdBannerTimer call on this activity, from the receivers, showBanners or the base
     * class, passes this gate, so no timer starts while car mode is shown.
     */
    @Override
    protected void startAdBannerTimer(long delay) {
        if (!isCarModeShown) {
            super.startAdBannerTimer(delay);
        }
    }

    /**
     * The first-start overlay is always hidden here, although initializeSizesUi still sizes its
     * child views.
     */
    private void showFirstStartOverlay() {
        View firstStartOverlay = findViewById(R.id.main_first_start_layout);
        firstStartOverlay.setVisibility(View.GONE);
    }

    /**
     * One-shot: clears the flag, waits GET_NEW_STATION_PROFILE ms on the main handler, then starts
     * a thread that fetches the profile from the last saved URL, or through the default request
     * when none is saved.
     */
    private void updateStationProfile() {
        if (needReloadStationProfile) {
            needReloadStationProfile = false;

            final StorageDAO localStorageDAO = storageDAO;

            handlerWrapper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String stationProfileUrl = StationLoaderHelper.getLastStationProfileUrl(MainActivity.this);
                            DataCallback<StationProfile> callback = new DataCallback<StationProfile>() {

                                @Override
                                public void onTimeout(SocketTimeoutException e) {
                                    LogFactory.get().e(MainActivity.class, "can`t get new StationProfile, timeout.", e);
                                }

                                @Override
                                public void onReady(final StationProfile newStationProfile) {
                                    // This local shadows the field. The values below come from the
                                    // profile returned by testingHelper.prepareTestData, and a
                                    // null result ends the update.
                                    final StationProfile stationProfile = testingHelper.prepareTestData(1102, newStationProfile, MainActivity.this);

                                    if (stationProfile != null) {
                                        audioServiceController.setPassTritonStreamUrlKey(stationProfile.getTritonPassStreamUrl());
                                        audioServiceController.setTritonBroadcasterKey(stationProfile.getTritonBroadcasterKey());
                                        audioServiceController.setTritonMountKey(stationProfile.getTritonMountKey());
                                        audioServiceController.setTritonStrtionNameKey(stationProfile.getTritonStationNameKey());
                                        // The stream keys are applied at once. Everything else
                                        // waits for the ad SDK master, which is set on adManager
                                        // before the new profile is saved to files under the last
                                        // profile key.
                                        mirabexHttpUtils.getAdSdkMaster(stationProfile.getAdSdkUrl(), handlerWrapper, new SimpleDataCallback<AdMaster>() {
                                            @Override
                                            public void run() {
                                                final AdMaster adMaster = getParam();
                                                adManager.setAdMaster(adMaster);
                                                String key = StationLoaderHelper.getLastStationProfileKey(MainActivity.this);
                                                LogFactory.get().i(StationLoaderHelper.class, "Update Station Profile for: " + key);
                                                localStorageDAO.backupDataToFiles(key, stationProfile);
                                                final StationProfile lastfinalProfile = stationProfile;
                                                // Interstitial settings: delay defaults to 0
                                                // seconds. skip and bg_skip count as true only for 1
                                                // or true in any letter case, so yes, 0 or a missing
                                                // value give false.
                                                AdMaster.AdType interstitialType = adMaster.byName("interstitial");
                                                if (interstitialType != null && interstitialType.getData() != null) {
                                                    int delaySec = interstitialType.getData().optInt("delay", 0);
                                                    interstitialController.prefs().adInterstitialShowDelay().set((long) delaySec);
                                                    String skipS = interstitialType.getData().optString("skip", "false");
                                                    boolean skipB = "1".equalsIgnoreCase(skipS) || "true".equalsIgnoreCase(skipS);
                                                    interstitialController.prefs().skipInterstitialAfterVideo().set(skipB);
                                                    String bgSkipS = interstitialType.getData().optString("bg_skip", "false");
                                                    boolean bgSkipB = "1".equalsIgnoreCase(bgSkipS) || "true".equalsIgnoreCase(bgSkipS);
                                                    interstitialController.prefs().skipInterstitialAfterBackground().set(bgSkipB);
                                                }
                                                // Stores the new profile's background restart delay,
                                                // call signs, group name, stream source, alarm intro
                                                // and the ad master's preroll audio URL as separate
                                                // settings.
                                                interstitialController.prefs().adVideoRestartDelay().set(lastfinalProfile.getAdPrerollVideoRestartInBackground());
                                                StationLoaderHelper.setCallSign(MainActivity.this, lastfinalProfile.getCallSign());

                                                StationLoaderHelper.setMultistationCallSign(MainActivity.this, lastfinalProfile.getMultistationCallSign());

                                                StationLoaderHelper.setStationGroupName(MainActivity.this, lastfinalProfile.getGroupName());

                                                StationLoaderHelper.setStationStreamUrlSrc(MainActivity.this, lastfinalProfile.getStreamUrlSrc());

                                                StationLoaderHelper.setAlarmIntroUrl(MainActivity.this, lastfinalProfile.getAlarmIntro());

                                                StationLoaderHelper.setPrerollAudioUrl(MainActivity.this, adMaster.getPrerollAudioParameters().getPreRollAudioUrl());

                                                trafficHelper.setTrafficUrl(stationProfile.getTrafficUrl());

                                                // dataManager receives the new profile, then styles
                                                // are prepared and the analytics session is reset.
                                                dataManager.setStationProfile(lastfinalProfile);
                                                uiManager.prepareStyles(MainActivity.this.stationProfile);
                                                analyticsHelper.resetSession(MainActivity.this);
                                                // The remaining updates move to the main thread.
                                                // Because onSave writes stationProfileForSave, the
                                                // refetched profile is what gets saved from here on.
                                                handlerWrapper.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        stationProfileForSave = stationProfile;
                                                        omnitureHelper.onAppStart(MainActivity.this, stationProfileForSave.getCallSign());
                                                        interstitialController.prefs().enabledAdAudioVideo().set(adMaster.getPrerollAudioParameters().isPrerollVideoPrerollAudioEnabled());
                                                    }
                                                });
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    LogFactory.get().e(MainActivity.class, "can`t get new StationProfile, error.", e);
                                }
                            };

                            // An empty stored URL, null included, uses getStationProfile;
                            // otherwise getStationProfileNoInitMaster fetches that URL.
                            if (TextUtils.isEmpty(stationProfileUrl)) {
                                mirabexHttpUtils.getStationProfile(handlerWrapper, callback);
                            } else {
                                mirabexHttpUtils.getStationProfileNoInitMaster(stationProfileUrl, handlerWrapper, callback);
                            }

                            // The page list refresh goes back to the UI thread because
                            // updatePageMasterList changes swipeRefreshLayout.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updatePageMasterList();
                                }
                            });
                        }
                    }).start();
                }
            }, GET_NEW_STATION_PROFILE);
        }
    }

    /**
     * Stamps the action time, tells the vertical UI the activity has paused and stops interstitial
     * polling; adStatusListener and showInterstitial start polling again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        setLastActionTime();
        LogFactory.get().i(MainActivity.class, "BottomSliderReady setted to true");
        if (verticalUiController != null) {
            verticalUiController.onPauseActivity(this);
        }
        interstitialController.stopPollTimer();
        isFinishing();
    }

    /**
     * uiManager gets the back press first. Only when nothing handles it is the
     * continue-in-background dialog shown, so back never finishes this activity directly.
     */
    @Override
    public void onBackPressed() {

        boolean processed = uiManager.handleBackPressed(this);

        if (!processed) {
            showContinueInBackgroundDialog();
        }
    }

    /**
     * Pull-to-refresh reloads the page master through the same path that the delayed profile
     * refresh uses.
     */
    @Override
    public void onRefresh() {
        updatePageMasterList();
    }

    /**
     * Shows the spinner. loadPageMaster calls back once on every outcome, so the spinner is turned
     * off again, and the vertical list is updated only with a non-null master.
     */
    private void updatePageMasterList() {
        swipeRefreshLayout.setRefreshing(true);
        loadPageMaster(new StationLoaderHelper.LoadCompleteListener() {
            @Override
            public void onComplete(Object obj) {
                swipeRefreshLayout.setRefreshing(false);
                if (obj != null) {
                    verticalUiController.updateList((PageMaster) obj);
                }
            }
        });
    }

    /**
     * Loads the page master and reports the result to the listener
     *
     * @param loadComplete called with the loaded page master, or with null on failure
     */
    private void loadPageMaster(final StationLoaderHelper.LoadCompleteListener loadComplete) {

        // The URL comes from dataManager's profile, not the field. On success the master replaces
        // pageMaster, is backed up, and its banner and video ad settings are saved for later
        // requests. Every failure path shows the connection-error toast.
        String pageMasterUrl = dataManager.getStationProfile().getPageMasterUrl();

        mirabexHttpUtils.getPageMaster(pageMasterUrl, handlerWrapper, new DataCallback<PageMaster>() {
            @Override
            public void onReady(PageMaster master) {// onReady

                if (master != null) {
                    LogFactory.get().i(MainActivity.class, "Page master parse finished");
                    pageMaster = master;
                    storageDAO.backupData(PageMaster.class, master);

                    AdRequestProperties adProperties = new AdRequestProperties();
                    adProperties.setWidthFromString(master.getAdWidth());
                    adProperties.setHeightFromString(master.getAdHeight());
                    adProperties.setPollTime(master.getAdPoll());
                    adProperties.setAdParameters(master.getAdParamaters());
                    adProperties.setSiteId(master.getAdSiteId());
                    adProperties.setPartnerId(master.getAdPartnerId());
                    // Saved under this tag in the default shared preferences.
                    // createAdBannerProperties builds the same fields directly from pageMaster,
                    // without a tag.
                    adProperties.setTagName("SHARED_PAGE_MASTER_AD_PROPERTIES");
                    JSONSharedPreferencesStorage.save(adProperties, PreferenceManager.getDefaultSharedPreferences(MainActivity.this));

                    //set ad video parameters
                    AdInterstitialData adVideoData = new AdInterstitialData();
                    adVideoData.setSiteId(master.getAdVideoSiteId());
                    adVideoData.setPartnerId(master.getAdVideoPartnerId());
                    adVideoData.setParameters(master.getAdVideoParameters());
                    // Set to true only on this success path.
                    adVideoData.setLoadComplete(true);
                    interstitialController.prefs().savePageMasterAdVideoData(adVideoData);

                    loadComplete.onComplete(master);
                } else {
                    LogFactory.get().i("MainActivity", "loadCurrentMaster: current master is null");
                    CustomToast.showToast(MainActivity.this, R.string.connection_error);
                    loadComplete.onComplete(null);
                }
            }

            @Override
            public void onError(Exception e) {
                LogFactory.get().i("MainActivity", "loadCurrentMaster: onError" + e);
                CustomToast.showToast(MainActivity.this, R.string.connection_error);
                loadComplete.onComplete(null);
            }

            @Override
            public void onTimeout(SocketTimeoutException e) {
                LogFactory.get().i("MainActivity", "loadCurrentMaster: onTimeout" + e);
                CustomToast.showToast(MainActivity.this, R.string.connection_error);
                loadComplete.onComplete(null);
            }
        });
    }

    private void showErrorMessage() {
        handlerWrapper.post(new Runnable() {
            @Override
            public void run() {
                CustomToast.showToast(MainActivity.this, R.string.connection_error);
            }
        });
    }

    /**
     * Mirrors showBanners: hides the controller's banners, stops the timer, makes the player ad
     * view invisible while keeping its space, and hides the vertical list's ads.
     */
    public void hideBanners() {
        adBannerRequestController.hideBanners();
        stopAdBannerTimer();
        if (getAdPlace() != null && getAdPlace().getWrapper() != null) {
            ((View)getAdPlace().getWrapper().getAdView()).setVisibility(View.INVISIBLE);
        }
        verticalUiController.hideAds();
    }

    /**
     * startAdBannerTimer(0) still does nothing while car mode is shown.
     */
    public void showBanners() {
        adBannerRequestController.showBanners();
        startAdBannerTimer(0);// show immediately
        if (getAdPlace() != null && getAdPlace().getWrapper() != null) {
            ((View)getAdPlace().getWrapper().getAdView()).setVisibility(View.VISIBLE);
        }
        verticalUiController.showAds();
    }

    /**
     * Posted to rootLayout, so it runs on the UI thread after the current setup. It sizes
     * mainLayout to the screen and registers views with uiCalculations, setting the player-display
     * flag before the ad layouts are sized with pageMaster.
     */
    private void initializeSizesUi() {
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams params
                        = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
                params.width = uiCalculations.getScreenWidth();
                params.height = uiCalculations.getScreenHeight();

                uiCalculations.setPlayerDisplay(stationProfile.isPlayerDisplay());

                uiCalculations.setupWithParams(R.id.admarvel_view_layout_background, adViewLayoutBackground, pageMaster);
                uiCalculations.setupWithParams(R.id.admarvel_view_layout, adLayout, pageMaster);
                adLayout.setBackgroundColor(getStationProfile().getPlayerBgColor());
                adLayout.setBackgroundColor(getResources().getColor(R.color.player_ad_background));

                uiCalculations.setRootLayoutHeight(uiCalculations.getScreenHeight());

                View verticalLayout = MainActivity.this.findViewById(R.id.verticalLayout);
                uiCalculations.setup(R.id.verticalLayout, verticalLayout);

                View firstStartTextTapToContinueLayout = MainActivity.this.findViewById(R.id.main_first_start_tap_to_continue);
                uiCalculations.setup(R.id.main_first_start_tap_to_continue, firstStartTextTapToContinueLayout);

                View firstStartTextMuteLayout = MainActivity.this.findViewById(R.id.main_first_start_mute);
                uiCalculations.setup(R.id.main_first_start_mute, firstStartTextMuteLayout);

                View firstStartTextScrollPageLayout = MainActivity.this.findViewById(R.id.main_first_start_scroll_page);
                uiCalculations.setup(R.id.main_first_start_scroll_page, firstStartTextScrollPageLayout);

                View firstStartMoreInfoImage = MainActivity.this.findViewById(R.id.main_first_start_more_info_image);
                uiCalculations.setup(R.id.main_first_start_more_info_image, firstStartMoreInfoImage);

                View adLayoutBg = MainActivity.this.findViewById(R.id.admarvel_view_layout_background);
                uiCalculations.setup(R.id.admarvel_view_layout_background, adLayoutBg);
            }
        });
    }

    /**
     * Acts only on ACTION_CAR_MODE_CLOSED with type CarMode; an empty or different type is
     * ignored. The flag is cleared on the main handler before the timer restarts, because
     * startAdBannerTimer checks it.
     */
    private BroadcastReceiver getCarModeClosedReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();

                if (ACTION_CAR_MODE_CLOSED.equals(action)) {
                    String type = intent.getStringExtra(EXTRA_CAR_MODE_TYPE);
                    if (!TextUtils.isEmpty(type) && TYPE_CAR_MODE.equals(type)) {
                        handlerWrapper.post(new Runnable() {
                            @Override
                            public void run() {
                                isCarModeShown = false;
                                startAdBannerTimer(0);
                            }
                        });

                    }
                }
            }
        };


        return receiver;
    }

    /**
     * Ignores broadcasts without ad_url. Otherwise the banner timer restarts with poll_time
     * seconds from the place's ad data (default 25, so 25000 ms). The banner is created for the
     * place before the request reads the place's wrapper view as a BannerView.
     */
    private BroadcastReceiver getTritonNeedBannerReceiver() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String adUrl = intent.getStringExtra("ad_url");
                if (adUrl != null) {
                    int pollTime = getAdPlace().getAdType().getData().optInt("poll_time", 25);
                    startAdBannerTimer(pollTime * 1000);
                    adBannerRequestController.createTritonBannerForPlace(getAdPlace());
                    BannerView.BannerListener listener =
                            adBannerRequestController.createTritonListener(getOnReceiveTritonAdRunnable(),
                                    getOnFailReceiveAdRunnable(), "triton", MainActivity.this);
                    adBannerRequestController.createAndAddTritonBannerRequest(MainActivity.this, listener,
                            (BannerView)getAdPlace().getWrapper().getAdView(), adUrl);
                }
            }
        };

        return receiver;
    }

    /**
     * Fresh-start state: the profile comes from dataManager and the other models from storageDAO.
     * The shutdown timer is turned off (-1) and saved, and resume() is asked for one profile
     * refetch.
     */
    @Override
    protected void onLoad() {
        super.onLoad();
        stationProfile = dataManager.getStationProfile();
        stationProfileForSave = stationProfile;
        sliderMaster = storageDAO.restoreData(SliderMaster.class);
        navigationControl = storageDAO.restoreData(NavigationControl.class);
        bottomBarControl = storageDAO.restoreData(BottomBarControl.class);
        pageMaster = storageDAO.restoreData(PageMaster.class);
        startCurrentMaster = storageDAO.restoreData(CurrentMaster.class);
        alarmSetup = storageDAO.restoreData(AlarmSetup.class);
        alarmSetup.setShutdownDelay(-1);
        storageDAO.backupData(AlarmSetup.class, alarmSetup);
        //if true, load station profile again and, reinitialize uiContollers (if need)
        needReloadStationProfile = true;
    }

    /**
     * Skipped entirely when this instance is replaced for a station change. Otherwise saves
     * stationProfileForSave to files under the last profile key, plus the navigation and page
     * master.
     */
    @Override
    protected void onSave() {
        if (!isFinishingFromChangeStation) {
            super.onSave();
            storageDAO.backupDataToFiles(StationLoaderHelper.getLastStationProfileKey(this), stationProfileForSave);
            storageDAO.backupData(NavigationControl.class, navigationControl);
            storageDAO.backupData(PageMaster.class, pageMaster);
        }
    }

    /**
     * Like onLoad, but it keeps the stored shutdown delay and requests no profile refetch.
     */
    @Override
    protected void onRestore() {
        super.onRestore();
        stationProfile = dataManager.getStationProfile();
        stationProfileForSave = stationProfile;
        navigationControl = storageDAO.restoreData(NavigationControl.class);
        bottomBarControl = storageDAO.restoreData(BottomBarControl.class);
        sliderMaster = storageDAO.restoreData(SliderMaster.class);
        pageMaster = storageDAO.restoreData(PageMaster.class);
        startCurrentMaster = storageDAO.restoreData(CurrentMaster.class);
        alarmSetup = storageDAO.restoreData(AlarmSetup.class);
    }

    /**
     * Creates the player place on first use, so callers such as the banner receiver get a non-null
     * place.
     */
    @Override
    protected AdManager.AdBannerPlace getAdPlace() {
        if (playerAdPlace == null) {
            playerAdPlace = adBannerRequestController.createPlace("player",
                    "banner", MainActivity.this, getAdBannerContainer());
        }
        return playerAdPlace;
    }

    /**
     * Null until the place exists and holds a wrapper.
     */
    @Override
    protected AdBannerRequestController.AdBannerWrapper getAdView() {
        AdBannerRequestController.AdBannerWrapper adWrapper = null;
        if (playerAdPlace != null) {
            adWrapper = playerAdPlace.getWrapper();
        }
        return adWrapper;
    }

    @Override
    public ViewGroup getAdBannerContainer() {
        return adLayout;
    }

    @Override
    public ViewGroup getAdBannerBackground() {
        return adViewLayoutBackground;
    }

    /**
     * The background is shown when the runnable is requested, not when it runs; the fail variant
     * below also changes visibility at request time.
     */
    @Override
    protected Runnable getOnReceiveAdRunnable() {
        adViewLayoutBackground.setVisibility(View.VISIBLE);
        return super.getOnReceiveAdRunnable();
    }

    @Override
    protected Runnable getOnFailReceiveAdRunnable() {
        adViewLayoutBackground.setVisibility(View.GONE);
        return super.getOnFailReceiveAdRunnable();
    }

    /**
     * Returns null when no page master is loaded; otherwise the fields match those loadPageMaster
     * saves.
     */
    @Override
    protected AdRequestProperties createAdBannerProperties() {
        AdRequestProperties adProperties = null;
        if (pageMaster != null) {
            adProperties = new AdRequestProperties();
            adProperties.setWidthFromString(pageMaster.getAdWidth());
            adProperties.setHeightFromString(pageMaster.getAdHeight());
            adProperties.setPollTime(pageMaster.getAdPoll());
            adProperties.setAdParameters(pageMaster.getAdParamaters());
            adProperties.setSiteId(pageMaster.getAdSiteId());
            adProperties.setPartnerId(pageMaster.getAdPartnerId());
        }

        return adProperties;
    }

    /**
     * Public entry point for stopping the banner timer from outside this class.
     */
    public void cancelAdBannerTimer() {
        stopAdBannerTimer();
    }

    @Override
    protected AdMetadataReceiver getAdMetadataReceiver() {
        return mainActivityAdMetadataReceiver;
    }

    public long getLastActionTime() {
        return lastActionTime.get();
    }

    /**
     * Calendar time in milliseconds, the same clock as System.currentTimeMillis.
     */
    public void setLastActionTime() {
        Calendar calendar = Calendar.getInstance();
        lastActionTime.set(calendar.getTimeInMillis());
    }

    /**
     * Every touch first records activity. activeTouchListener, when set, may consume the event,
     * and normal view dispatch runs only when it did not.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        setLastActionTime();
        boolean processed = activeTouchListener != null ? activeTouchListener.onTouch(event) : false;
        if (!processed) {
            processed = super.dispatchTouchEvent(event);
        }
        return processed;
    }

    /**
     * Any key event counts as user activity before normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        setLastActionTime();
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * The menu key toggles the menu only when Application.DEBUG_LOG is false; super receives the
     * event either way.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (!Application.DEBUG_LOG && keyCode == KeyEvent.KEYCODE_MENU) {
            menuController.openCloseMenu();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * OK finishes without calling clean(); onDestroy then does the cleanup because no station
     * change is in progress. Cancel has no listener and only dismisses the dialog.
     */
    public void showExitDialog() {
        String stationName = stationProfile.getDisplayStationName();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.exit_station_message, stationName));
        alertDialog.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel_button, null);

        alertDialog.show();
    }

    /**
     * OK sends the task to the back and keeps this activity and its audio. Exit stops live radio
     * updates, cleans up, ends the analytics session and finishes; onDestroy then sees
     * stationProfile as null and does not stop currentPlayingManager again.
     */
    public void showContinueInBackgroundDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.continue_radio_in_background));
        alertDialog.setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveTaskToBack(true);
            }
        });
        alertDialog.setNeutralButton(R.string.exit_app_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (stationProfile != null && stationProfile.getStationType() == 0) {
                    currentPlayingManager.stop();
                }
                clean();
                analyticsHelper.endSession(MainActivity.this);
                finish();
            }
        });
        alertDialog.setNegativeButton(R.string.cancel_button, null);

        alertDialog.show();
    }

    // region Getters and setters
    public void showHideGigyaOverlay(boolean show) {
        // GONE rather than INVISIBLE, so the hidden overlay takes up no space.
        gigyaLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public GigyaHelper getGigiyHelper() {
        return gigiyHelper;
    }

    public StationProfile getStationProfile() {
        return stationProfile;
    }

    public MenuController getMenuController() {
        return menuController;
    }

    public AlarmSetup getAlarmSetup() {
        return alarmSetup;
    }

    public int getMeasuredWidthOfMainLayout() {
        return mainLayout.getMeasuredWidth();
    }

    @Override
    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /**
     * Created on first touch and reused afterwards.
     */
    private GestureDetectorCompat getGestureDetector() {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetectorCompat(MainActivity.this, new MainActivityGestureDetectorListener());
        }

        return gestureDetector;
    }

    public MotionEventListener getActiveTouchListener() {
        return activeTouchListener;
    }

    public void setActiveTouchListener(MotionEventListener activeTouchListener) {
        this.activeTouchListener = activeTouchListener;
    }

    public VerticalUiController getVerticalUiController() {
        return verticalUiController;
    }

    public InterstitialController getInterstitialController() {
        return interstitialController;
    }

    public BroadcastManager.BroadcastGroupAdapter getBroadcastGroupAdapter() {
        return broadcastGroupAdapter;
    }

    public CurrentMaster getStartCurrentMaster() {
        return startCurrentMaster;
    }

    public CurrentPlayingManager getCurrentPlayingManager() {
        return currentPlayingManager;
    }
    //endregion


    public void showPermission(int permissionIconResId, View.OnClickListener okDoIt, View.OnClickListener later) {
        // When permissionPopupDisabled parses as true, okDoIt runs at once with a null view, so it
        // must accept null. Otherwise the popup fades in over 500 ms after a 250 ms delay, the OK
        // background and the later text take the theme colour, and the buttons are wired.
        if (Boolean.parseBoolean(config.getProperty("permissionPopupDisabled"))) {
            okDoIt.onClick(null);
        } else {
            int textHeight = uiCalculations.getScreenHeight() / 9;

            View permissionRoot = findViewById(R.id.permissions);
            ImageView permission = (ImageView) permissionRoot.findViewById(R.id.permission_background);
            TextView permissionLater = (TextView) permissionRoot.findViewById(R.id.permission_later);
            permissionLater.setTextColor(uiManager.getThemeColor());
            permission.setImageDrawable(getResources().getDrawable(permissionIconResId));

            permissionRoot.setVisibility(View.VISIBLE);
            ValueAnimator visiblityAnimator = ObjectAnimator.ofFloat(permissionRoot, "alpha", 0, 1f);
            visiblityAnimator.setStartDelay(250);
            visiblityAnimator.setDuration(500);
            visiblityAnimator.start();

            permissionRoot.findViewById(R.id.permission_ok).setOnClickListener(okDoIt);
            permissionRoot.findViewById(R.id.permission_ok).getBackground().setColorFilter(uiManager.getThemeColor(), PorterDuff.Mode.SRC_IN);
            permissionLater.setOnClickListener(later);

            RelativeLayout.LayoutParams permetionLaterParams = (RelativeLayout.LayoutParams) permissionLater.getLayoutParams();

            // Consumes clicks on the popup area so they do not reach the views beneath it.
            permissionRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Fades from the current alpha and scales the time so the speed stays the same: alpha 0.4
     * gives 200 ms and alpha 1 gives 500 ms. GONE is set when the fade ends.
     */
    public void hidePermission() {
        final View permissionRoot = findViewById(R.id.permissions);
        float currentAlpha = permissionRoot.getAlpha();
        ValueAnimator visiblityAnimator = ObjectAnimator.ofFloat(permissionRoot, "alpha", currentAlpha, 0f);
        visiblityAnimator.setDuration((long) (500 * currentAlpha));
        visiblityAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                permissionRoot.setVisibility(View.GONE);
            }
        });
        visiblityAnimator.start();
    }

    public boolean isLocationServiceVisible() {
        View locationServiceRootLayout = findViewById(R.id.location_services_root_layout);
        return (locationServiceRootLayout.getVisibility() == View.VISIBLE);
    }

    /**
     * Does nothing when the profile has neither a weather nor a traffic URL. Otherwise the list
     * puts traffic first when it exists, then weather, so position 0 is traffic only when a
     * traffic URL is present.
     */
    private void initLocationService() {
        RelativeLayout locationServiceLayout = (RelativeLayout) findViewById(R.id.location_services_title_layout);
        if(stationProfile.getWeatherUrl().isEmpty() && stationProfile.getTrafficUrl().isEmpty()) {
            return;
        }

        locationServiceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLocationServices();
            }
        });
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TextView locationServiceText = (TextView) findViewById(R.id.location_service_title_text);
            locationServiceText.setLetterSpacing(0.04f);
        }

        // init list view
        ListView locationServicesList = (ListView) findViewById(R.id.location_service_list_view);

        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> m;
        if (!stationProfile.getTrafficUrl().isEmpty()) {
            m = new HashMap<String, Object>();
            m.put("Text", getResources().getString(R.string.location_service_traffic_text));
            m.put("Image", R.drawable.tk8_traffic_icon);
            data.add(m);
        }
        if (!stationProfile.getWeatherUrl().isEmpty()) {
            m = new HashMap<String, Object>();
            m.put("Text", getResources().getString(R.string.location_service_weather_text));
            m.put("Image", R.drawable.tk8_weather_icon);
            data.add(m);
        }

        String[] from = {"Text", "Image"};
        int[] to = {R.id.item_name, R.id.item_image};

        SimpleAdapter sAdapter = new SimpleAdapter(this, data, R.layout.list_view_item, from, to);
        locationServicesList.setAdapter(sAdapter);

        locationServicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setAction("com.mirabex.WNTQFM.menuItemClicked");
                intent.putExtra("com.mirabex.WNTQFM.USE_NAME", true);
                // Example: with both URLs, position 0 sends traffic and position 1 sends weather;
                // with weather only, position 0 fails the traffic check and falls through to
                // weather, matching the list order.
                switch (position) {
                    case 0:
                        if (!stationProfile.getTrafficUrl().isEmpty()) {
                            intent.putExtra("nxt_scrn_title", getString(R.string.traffic_title));
                            intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                            intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                            hideLocationServices();
                            return;
                        }
                        break;
                    case 1:
                        break;
                    default:
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                        hideLocationServices();
                        return;
                }

                intent.putExtra("com.mirabex.WNTQFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                intent.putExtra("com.mirabex.WNTQFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                intent.putExtra("nxt_scrn_title", getString(R.string.weather_title));
                intent.putExtra("nxt_scrn_url", stationProfile.getWeatherUrl());
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                hideLocationServices();
            }
        });
    }

    /**
     * Rebuilds the list each time, then shows the root above other views (z 40) with a 500 ms
     * fade-in.
     */
    public void showLocationServices() {
        initLocationService();

        View locationServiceRootLayout = findViewById(R.id.location_services_root_layout);
        Animation fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeIn.setDuration(500);
        locationServiceRootLayout.setClipToOutline(true);
        locationServiceRootLayout.setZ(40f);
        locationServiceRootLayout.setVisibility(View.VISIBLE);
        locationServiceRootLayout.startAnimation(fadeIn);
        locationServiceRootLayout.setAlpha(1f);
    }

    /**
     * Starts a 500 ms fade-out, and its end listener sets alpha to 0 and visibility to GONE.
     */
    public void hideLocationServices() {
        final View locationServiceRootLayout = findViewById(R.id.location_services_root_layout);
        Animation fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOut.setDuration(500);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                locationServiceRootLayout.setAlpha(0f);
                locationServiceRootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        locationServiceRootLayout.startAnimation(fadeOut);
        locationServiceRootLayout.setVisibility(View.GONE);
    }

    /**
     * Only one share menu exists at a time: if the controller is open, a warning is logged.
     * Otherwise a menu is built in main_share_layout from the station name, sharing URL and logo.
     */
    public void openShareMenu() {
        ShareController shareController = (ShareController) uiManager.playerOfClass(80, ShareController.class);
        if (shareController != null && shareController.isOpen()) {
            LogFactory.get().w(MainActivity.class, "Share menu is open!");
        } else {
            RelativeLayout shareLayout = (RelativeLayout) findViewById(R.id.main_share_layout);

            String artistName = getStationProfile().getDisplayStationName();
            String stationUrl = getStationProfile().getAppSharingUrl();
            String logoUrl = getStationProfile().getLogoUrl();
            uiManager.createShareMenu(this, handlerWrapper, shareLayout, 1,
                    null, logoUrl, stationUrl, null, artistName, null, null);
        }
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    public FileUploader getFileUploader() {
        return fileUploader;
    }

    /**
     * Each flag, when set, is cleared and blocks one base restore; the base method runs only when
     * neither flag was set.
     */
    @Override
    public void checkNeedRestoreLastSavedPlayerState() {
        boolean needRestore = true;
        if (thisOnResumeCallIsAfterOnCreate) {
            thisOnResumeCallIsAfterOnCreate = false;
            needRestore = false;
        }

        if (thisOnResumeCallIsAfterPrerollVideo) {
            thisOnResumeCallIsAfterPrerollVideo = false;
            needRestore = false;
        }

        if (needRestore) {
            super.checkNeedRestoreLastSavedPlayerState();
        }
    }

    /**
     * Sends 803 to both players before the base restore, as startAudio does before it starts.
     */
    @Override
    public void restoreLastSavedPlayerState() {
        uiManager.receiveMessage(10, 803, null);
        uiManager.receiveMessage(25, 803, null);
        super.restoreLastSavedPlayerState();
    }

    /**
     * Forwards each gesture to verticalUiController's listener when there is one. Only onFling
     * passes back the delegate's result; the others return false, so mainAcivityTouchListener goes
     * on to checkUpPressedAction.
     */
    private class MainActivityGestureDetectorListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            if (verticalUiController.getGestureDetectorListener() != null) {
                verticalUiController.getGestureDetectorListener().onDown(motionEvent);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            if (verticalUiController.getGestureDetectorListener() != null) {
                return verticalUiController.getGestureDetectorListener().onFling(motionEvent, motionEvent2, v, v2);
            } else {
                return false;
            }
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (verticalUiController.getGestureDetectorListener() != null) {
                verticalUiController.getGestureDetectorListener().onLongPress(motionEvent);
            }
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
            if (verticalUiController.getGestureDetectorListener() != null) {
                verticalUiController.getGestureDetectorListener().onScroll(motionEvent, motionEvent2, v, v2);
            }
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
            if (verticalUiController.getGestureDetectorListener() != null) {
                verticalUiController.getGestureDetectorListener().onShowPress(motionEvent);
            }
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (verticalUiController.getGestureDetectorListener() != null) {
                verticalUiController.getGestureDetectorListener().onSingleTapUp(motionEvent);
            }
            return false;
        }
    }

}
