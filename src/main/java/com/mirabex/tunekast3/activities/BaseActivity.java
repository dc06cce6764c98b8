/*
 * Base for the app's screens that injects RoboGuice members itself, sends a first creation to
 * onLoad and a re-creation or restart to onRestore, and calls onSave on every pause. Resume and
 * pause start and stop broadcast receivers under this instance's group and flip the app-wide
 * background flag, which the static session timer reads. A preference flag set on a language
 * change makes each screen finish on resume. Static fields (screen count, session timer,
 * notification-play and language flags) are shared by all instances, and permission requests keep
 * their callbacks by request code until the result arrives.
 */
package com.mirabex.tunekast3.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.LocaleHelper;
import com.mirabex.tunekast3.controllers.AdManager;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.controllers.BroadcastManager;
import com.mirabex.tunekast3.controllers.ObjectManagerHelper;
import com.mirabex.tunekast3.controllers.StateController;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.location.LocationProvider;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.modules.AdIdProviderHelper;
import com.mirabex.tunekast3.modules.AnalyticsHelper;
import com.mirabex.tunekast3.modules.ComScoreHelper;
import com.mirabex.tunekast3.modules.OmnitureHelper;
import com.mirabex.tunekast3.modules.TestingHelper;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.parsers.ParserFactory;
import com.mirabex.tunekast3.ui.NotificationPlayer;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexAppUtils;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.mirabex.tunekast3.utils.PodcastDownloader;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.ads.InterstitialController;
import com.mirabex.tunekast3.utils.ads.WithInterstitialRequest;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Key;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.RoboGuice;
import roboguice.util.RoboContext;

/**
 * Base of the app's activities: RoboGuice injection as RoboActivity does it, the shared managers,
 * load/restore/save of the state, background tracking, permissions and the auto close timer.
 */
public abstract class BaseActivity extends AppCompatActivity implements RoboContext, ClosableEntity {
    /**
     * Preference key; while it is true, every screen finishes itself on resume or on a language
     * change.
     */
    public static final String NEED_CLOSE_ALL_ACTIVITIES_FLAG = "NEED_CLOSE_ALL_ACTIVITIES_FLAG";
    /**
     * 5 * 60 * 1000 = 300000 ms, so five minutes without a reset closes the screen.
     */
    private static final long AUTO_CLOSE_TIME = 5 * 60 * 1000;
    /**
     * 30 * 60 * 1000 = 1800000 ms of background before the analytics session ends.
     */
    private static final long STOP_SESSION_TIME = 30 * 60 * 1000;
    /**
     * Static, so one pending stop-session timer exists across all screens; creating one cancels
     * the previous one.
     */
    private static Timer stopSessionTimer;
    /**
     * Raised in onCreate and lowered at most once per instance through decrementInstancesCounter.
     */
    private static int instancesCounter = 0;
    private static boolean needToShowLanguageDialog;
    /**
     * Static, so a flag set by one screen is read by the next one.
     */
    private static boolean playFromNotification;

    /**
     * Filled in onCreate before super.onCreate, so these are null before onCreate starts.
     */
    @Inject protected SharedPreferences preferences;
    @Inject protected UiManager uiManager;
    @Inject protected StorageDAO storageDAO;
    @Inject protected AudioServiceController audioServiceController;
    @Inject protected InterstitialController interstitialController;
    @Inject protected DataManager dataManager;
    @Inject protected StateController stateController;
    @Inject protected MirabexHttpUtils mirabexHttpUtils;
    @Inject protected BroadcastManager broadcastManager;
    @Inject protected TestingHelper testingHelper;
    @Inject protected AdIdProviderHelper adIdProviderHelper;
    @Inject protected OmnitureHelper omnitureHelper;
    @Inject protected Config config;
    @Inject protected AdManager adManager;
    @Inject protected ObjectManagerHelper objectManager;
    @Inject protected LocationProvider locationProvider;
    @Inject protected LocaleHelper localeHelper;
    @Inject protected AnalyticsHelper analyticsHelper;
    @Inject protected PodcastDownloader podcastDownloader;
    @Inject protected ComScoreHelper comScoreHelper;
    @Inject public ParserFactory parserFactory;

    protected HandlerWrapper handlerWrapper;
    protected AutoCloseController autoCloseController = new AutoCloseController();
    /**
     * The group name is this instance's toString, which by default differs between instances, so
     * each screen starts and stops only its own receivers.
     */
    protected final BroadcastManager.BroadcastGroupAdapter broadcastGroupAdapter = new BroadcastManager.BroadcastGroupAdapter() {
        @Override
        public String getName() {
            return BaseActivity.this.toString();
        }
    };
    protected volatile boolean isClosed;
    /**
     * Per-activity object map handed to RoboGuice through getScopedObjectMap.
     */
    private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();
    /**
     * Pending permission callbacks keyed by request code; reusing a code while a request is
     * pending replaces the earlier callback.
     */
    private final SparseArray<RunnableWithParams<Integer>> permissionCallbacks = new SparseArray<RunnableWithParams<Integer>>();
    private boolean counted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Non-view members are injected before super.onCreate and before onLoad or onRestore, so
        // subclasses can use the managers there; views come later in onContentChanged.
        RoboGuice.getInjector(this).injectMembersWithoutViews(this);
        instancesCounter++;
        counted = true;
        // Created before super.onCreate so anything started during creation can already post
        // through it.
        handlerWrapper = new HandlerWrapper(this, new Handler(), this);
        super.onCreate(savedInstanceState);
        if (this instanceof WithInterstitialRequest) {
            objectManager.prepareInterstitialController(this);
        }
        // No saved state means a fresh screen (onLoad); otherwise the system is re-creating it
        // (onRestore).
        if (savedInstanceState == null) {
            onLoad();
        } else {
            onRestore();
        }
        registerStartPlayFromNotificationBroadcastReceiver();
        setAppIsNotInBackgroundAtStart();
        if (getIntent() != null && getIntent().getBooleanExtra("play", false)) {
            // the notification player's play button opens the app with "play": the main screen plays on its resume
            setPlayFromNotification(true);
        }
    }

    protected void setAppIsNotInBackgroundAtStart() {
        MirabexAppUtils.setRadioInBackground(this, false);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // onContentChanged follows setContentView, so view members are injected only once a layout
        // exists.
        RoboGuice.getInjector(this).injectViewMembers(this);
    }

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }

    /**
     * A new screen (not one the system re-creates from its saved state).
     */
    protected abstract void onLoad();

    /**
     * Re-creation from the saved state after the activity was cleaned, and return from background.
     */
    protected abstract void onRestore();

    protected abstract void onSave();

    @Override
    protected void onRestart() {
        super.onRestart();
        // A screen coming back from stopped also goes through onRestore, not only a re-created
        // one.
        onRestore();
    }

    @Override
    protected void onResume() {
        super.onResume();
        broadcastManager.startReceivers(broadcastGroupAdapter);
        // Cleared on each resume and set on each pause; the stop-session timer ends the session
        // only if the flag still reads 1 when it fires.
        MirabexAppUtils.setRadioInBackground(this, false);
        checkNeedRestartApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The last argument is false here and true only in onDestroy.
        broadcastManager.stopReceivers(broadcastGroupAdapter, false);
        MirabexAppUtils.setRadioInBackground(this, true);
        // State is saved on every pause, not only before destruction.
        onSave();
    }

    @Override
    protected void onDestroy() {
        // Marked closed first so asynchronous work checking isClosed stops before teardown.
        isClosed = true;
        // The auto close timer is cancelled before the handler wrapper is disposed.
        autoCloseController.cancelTimer();
        unregisterStartPlayFromNotificationBroadcastReceiver();
        broadcastManager.stopReceivers(broadcastGroupAdapter, true);
        handlerWrapper.dispoce();
        decrementInstancesCounter();
        try {
            super.onDestroy();
        } finally {
            // In finally, so the injector is destroyed even if super.onDestroy throws.
            RoboGuice.destroyInjector(this);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        String lang = newConfig.locale != null ? newConfig.locale.getLanguage() : null;
        // Compares the new language with the one the app started with. Example: started as "en"
        // and now "de", so the flag is committed and this screen finishes; other screens finish on
        // their next resume.
        if (lang != null && localeHelper.getAppStartLang() != null && !lang.equalsIgnoreCase(localeHelper.getAppStartLang())) {
            // commit writes synchronously, so the flag is stored before finish runs.
            preferences.edit().putBoolean(NEED_CLOSE_ALL_ACTIVITIES_FLAG, true).commit();
            checkNeedRestartApp();
        }
    }

    @Override
    public boolean isClosed() {
        return isClosed;
    }

    public void onGoBackground() {
        locationProvider.stopUpdate();
    }

    public void onGoForaground() {
    }

    protected void checkAdVideoAfterBackground() {
        if (isItTimeForAdVideoAfterBackground()) {
            showAdVideoAfterBackground();
        }
    }

    protected boolean isItTimeForAdVideoAfterBackground() {
        // Reading also removes the stored time, so one trip to background can trigger at most one
        // ad video.
        long wentBackground = interstitialController.prefs().getGoBackgroundTimeAndRemove();
        long delay = interstitialController.prefs().adVideoRestartDelay().get();
        // a profile without ad_pre_roll_video_restart (0) has no video after background
        return delay > 0 && wentBackground > 0 && System.currentTimeMillis() - wentBackground >= delay;
    }

    protected void showAdVideoAfterBackground() {
        interstitialController.startPollTimer(true, false);
    }

    protected void startSession() {
        // A new session cancels a pending end-of-session timer.
        cancelStopSessionTimer();
        analyticsHelper.startSession(getApplicationContext());
    }

    /**
     * Ends the analytics session if the app stays in background for STOP_SESSION_TIME.
     */
    protected void createStopSessionTimer() {
        cancelStopSessionTimer();
        final android.content.Context context = getApplicationContext();
        stopSessionTimer = new Timer("StopSessionTimer");
        // The task runs on the timer's own thread, 30 minutes later, and ends the session only if
        // the app is still in background.
        stopSessionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (MirabexAppUtils.getRadioInBackground() == 1) {
                    analyticsHelper.endSession(context);
                }
            }
        }, STOP_SESSION_TIME);
    }

    /**
     * Static and synchronized because the timer is shared by all screens.
     */
    private static synchronized void cancelStopSessionTimer() {
        if (stopSessionTimer != null) {
            stopSessionTimer.cancel();
            stopSessionTimer = null;
        }
    }

    /**
     * Empty hooks for subclasses to override.
     */
    protected void registerStartPlayFromNotificationBroadcastReceiver() {
    }

    protected void unregisterStartPlayFromNotificationBroadcastReceiver() {
    }

    public void checkNeedRestoreLastSavedPlayerState() {
    }

    public void restoreLastSavedPlayerState() {
    }

    public boolean isNeedToRestartApp() {
        return preferences.getBoolean(NEED_CLOSE_ALL_ACTIVITIES_FLAG, false);
    }

    protected void checkNeedRestartApp() {
        if (isNeedToRestartApp()) {
            finish();
        }
    }

    public void languageChangedSetNeedToShowDialog(boolean need) {
        needToShowLanguageDialog = need;
    }

    /**
     * Clears the language dialog flag, starts the splash in a cleared task and finishes this
     * screen.
     */
    public void stopThisAndReopenSplash() {
        if (needToShowLanguageDialog) {
            needToShowLanguageDialog = false;
            LogFactory.get().i(BaseActivity.class, "language changed, restart");
        }
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setPackage(getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public static int getInstancesCounter() {
        return instancesCounter;
    }

    /** Takes this screen out of the count of the app's screens, once (the splash takes itself out when it hands over). */
    public void decrementInstancesCounter() {
        // counted makes repeated calls (from onDestroy and the splash) lower the count only once,
        // and Math.max keeps it from going below 0.
        if (counted) {
            counted = false;
            instancesCounter = Math.max(0, instancesCounter - 1);
        }
    }

    public boolean isPlayFromNotification() {
        return playFromNotification;
    }

    public void setPlayFromNotification(boolean value) {
        playFromNotification = value;
    }

    /**
     * Asks for a dangerous permission; result gets PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public void permission(final int requestCode, final String permission, String title, String message, final RunnableWithParams<Integer> result) {
        // Already granted, or POST_NOTIFICATIONS below API 33 where it is not a runtime
        // permission: the callback runs immediately with PERMISSION_GRANTED.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
                || (Manifest.permission.POST_NOTIFICATIONS.equals(permission) && Build.VERSION.SDK_INT < 33)) {
            result.setParam(PackageManager.PERMISSION_GRANTED);
            result.run();
            return;
        }
        // Stored before requesting so onRequestPermissionsResult can find it by request code.
        permissionCallbacks.put(requestCode, result);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            // A non-cancelable explanation dialog; the request is made only when OK is pressed.
            new AlertDialog.Builder(this).setTitle(title).setMessage(message)
                    .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BaseActivity.this, new String[]{permission}, requestCode);
                        }
                    }).setCancelable(false).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RunnableWithParams<Integer> result = permissionCallbacks.get(requestCode);
        // Removed before running, so each callback runs at most once.
        permissionCallbacks.remove(requestCode);
        if (result != null) {
            // Only one permission is asked per request, so the first result is used; an empty
            // result array counts as denied.
            result.setParam(grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
            result.run();
        }
    }

    /** Shows the busy indicator; callers may be on a worker thread (LoginActivity), the view changes on the UI thread. */
    public void showIndicator(final View indicator) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only ImageView indicators are changed; other views are ignored.
                if (indicator instanceof ImageView) {
                    ImageView image = (ImageView) indicator;
                    image.setVisibility(View.VISIBLE);
                    // The animation resource is set again on each show, then started.
                    image.setImageResource(R.drawable.connection_amination);
                    ((AnimationDrawable) image.getDrawable()).start();
                }
            }
        });
    }

    public void hideIndicator(final View indicator) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (indicator instanceof ImageView) {
                    // Stopped only when the current drawable is an animation, so an ImageView
                    // showing something else is just hidden.
                    if (((ImageView) indicator).getDrawable() instanceof AnimationDrawable) {
                        ((AnimationDrawable) ((ImageView) indicator).getDrawable()).stop();
                    }
                    indicator.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the episode last played by the player and starts it.
     */
    public void openEpisodeActivityAndStartEpisode() {
        DownloadItem item = NotificationPlayer.getLastPlayerPodcast(this);
        // Without a last played podcast, the controller's next play runs instead of opening a
        // screen.
        if (item == null) {
            audioServiceController.runNextPlay();
            return;
        }
        Intent intent = new Intent(this, EpisodeActivity.class);
        // The item travels as its serialized string, and the extra asks the episode screen to
        // start playback once it starts.
        intent.putExtra("DownloadItem", ((DownloadItemParser) parserFactory.getParser(DownloadItem.class)).serialize(item, null).toString());
        intent.putExtra("SHARED_PLAYER_PLAY_EPISODE_AFTER_START", true);
        MirabexAppUtils.openActivity(this, EpisodeActivity.class, intent);
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public void makeTransparentListOnMotorola(ListView listView) {
        // On Motorola devices the list gets a transparent cache hint and no overscroll footer.
        if (Build.MANUFACTURER.equalsIgnoreCase("motorola")) {
            listView.setCacheColorHint(Color.TRANSPARENT);
            listView.setOverscrollFooter(null);
        }
    }

    /**
     * Makes the touch area of child as large as parent.
     */
    public void expandTouchArea(final View parent, final View child) {
        // Posted so the parent has been laid out and getHitRect returns its real size.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                parent.getHitRect(rect);
                // A TouchDelegate rect is in the parent's own coordinates. Example: a hit rect of
                // (100,200,300,260) becomes (0,0,200,60).
                rect.offsetTo(0, 0);
                parent.setTouchDelegate(new TouchDelegate(rect, child));
            }
        });
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public HandlerWrapper getHandlerWrapper() {
        return handlerWrapper;
    }

    public MirabexHttpUtils getMirabexHttpUtils() {
        return mirabexHttpUtils;
    }

    public AudioServiceController getAudioServiceController() {
        return audioServiceController;
    }

    public AnalyticsHelper getAnalyticsHelper() {
        return analyticsHelper;
    }

    public OmnitureHelper getOmnitureHelper() {
        return omnitureHelper;
    }

    public LocationProvider getLocationProvider() {
        return locationProvider;
    }

    /**
     * Closes the screen after a period without user actions.
     */
    public class AutoCloseController {
        private final Runnable close = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        private boolean started;

        /**
         * Cancels first, so at most one close is pending; each start gives a full five minutes.
         */
        public void startTimer() {
            cancelTimer();
            started = true;
            handlerWrapper.getHandler().postDelayed(close, AUTO_CLOSE_TIME);
        }

        /**
         * Restarts the countdown only after startTimer, so a reset on a screen that never started
         * the timer does nothing.
         */
        public void reset() {
            if (started) {
                startTimer();
            }
        }

        public void cancelTimer() {
            started = false;
            // Guarded because handlerWrapper is only set in onCreate.
            if (handlerWrapper != null) {
                handlerWrapper.getHandler().removeCallbacks(close);
            }
        }
    }
}
