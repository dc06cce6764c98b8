/*
 * Builds and keeps the RemoteViews layout of a media-playback notification and changes its
 * buttons, label and logo from two sources: numeric playback messages passed to onMessage, and
 * NOTIFICATION_PLAYER_ACTION broadcasts handled by the inner CustomBroadcastReceiver. Text and
 * image are kept twice, once for the main screen (radio or podcast-app contexts) and once for the
 * podcast screen (episode contexts), and lastStartedPodcastId gates which episode may change the
 * podcast-screen copy. The static helpers send those broadcasts from other code and persist the
 * last player type, podcast, text, image and resume flag in default SharedPreferences. setContext
 * must be called before setupView, and setupView before any update, because those paths use
 * context and remoteViews without null checks.
 */
package com.mirabex.tunekast3.ui;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.media.MediaServiceFacade;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.BaseActivity;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.parsers.DownloadItemParser;
import com.mirabex.tunekast3.utils.GlideApp;
import com.mirabex.tunekast3.utils.atlas.NotificationAtlasCache;
import com.mirabex.tunekast3.utils.preferences.InterstitialPreferences;
import com.axhive.logging.LogFactory;
import com.axhive.utils.StringUtils;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.inject.Inject;

import java.util.List;

import org.json.JSONObject;

import roboguice.RoboGuice;

/**
 * uiManager, uiCalculations and audioController are not declared here, so they come from
 * UiController; every update writes into remoteViews and then asks the facade to push it to the
 * system.
 */
public class NotificationPlayer extends UiController {

    /**
     * Keys in default SharedPreferences written by the static save methods below and read by the
     * matching get methods.
     */
    public static final String SHARED_PLAYER_LAST_USED_AUDIO_TYPE = "SHARED_PLAYER_LAST_USED_AUDIO_TYPE";
    public static final String SHARED_PLAYER_LAST_USED_PODCAST = "SHARED_PLAYER_LAST_USED_PODCAST";
    public static final String SHARED_PLAYER_LAST_USED_TEXT = "SHARED_PLAYER_LAST_USED_TEXT";
    public static final String SHARED_PLAYER_LAST_USED_IMAGE = "SHARED_PLAYER_LAST_USED_IMAGE";
    public static final String SHARED_PLAYER_LAST_USED_IMAGE_MD5 = "SHARED_PLAYER_LAST_USED_IMAGE_MD5";

    /**
     * Read by isNeedStartLastPlayerState with false when nothing was saved.
     */
    public static final String SHARED_PLAYER_NEED_START_LAST_STATE = "SHARED_PLAYER_NEED_START_LAST_STATE";
    public static final String SHARED_PLAYER_PLAY_EPISODE_AFTER_START = "SHARED_PLAYER_PLAY_EPISODE_AFTER_START";

    /**
     * Values of the EXTRA_PLAYER_ACTION extra; the receiver lowercases the incoming value before
     * the switch, so these constants must stay lowercase or their case can never match.
     */
    public static final String PLAYER_ACTION_PRESSED = "pressed";
    public static final String PLAYER_ACTION_PLAY = "play";
    public static final String PLAYER_ACTION_PAUSE = "pause";
    public static final String PLAYER_ACTION_LOADING = "loading";
    public static final String PLAYER_ACTION_UPDATE_TITLE = "update_title";
    public static final String PLAYER_ACTION_UPDATE_IMAGE = "update_image";
    public static final String PLAYER_ACTION_SET_PODCST_ID = "set_podcast_id";

    /**
     * Extra keys carried by NOTIFICATION_PLAYER_ACTION broadcasts; EXTRA_CONTEXT holds the audio
     * service context int and is read back with -1 when absent.
     */
    public static final String EXTRA_PLAYER_ACTION = "player_action";
    public static final String EXTRA_TEXT = "text";
    public static final String EXTRA_PODCAST_ID = "podcast_id";
    public static final String EXTRA_IMAGE = "image_url";
    public static final String EXTRA_IMAGE_MD5 = "image_md5";
    public static final String EXTRA_CONTEXT = "context";

    /**
     * Only a suffix: HandleStartPlayAfterNotification matches it appended to the receiving
     * context's package name.
     */
    public static final String ACTION_HANDLE_START_PLAY_FROM_NOTIFICATION = "_ACTION_HANDLE_START_PLAY_FROM_NOTIFICATION";

    /**
     * Created lazily by getReceiver and then reused, so the same instance can be both registered
     * and unregistered.
     */
    private CustomBroadcastReceiver receiver;
    private RemoteViews remoteViews;
    private Context context;
    /**
     * Set by message 802 and cleared by 803 and by finalize; while it is true, taps on the
     * connecting and pause buttons are ignored.
     */
    private boolean isLockForPrerollVideo = false;

    /**
     * Last label per screen, filled by UPDATE_TITLE broadcasts and replayed by onMessage; main for
     * radio or podcast-app contexts, podcast for episode contexts.
     */
    private String mainScreenPlayerText = "";
    private String podcastScreenPlayerText = "";

    /**
     * Last logo URL and md5 for the main screen, set by UPDATE_IMAGE broadcasts whose service
     * context is not an episode context.
     */
    private String mainScreenPlayerImageUrl = "";
    private String mainScreenPlayerImageMd5 = "";

    /**
     * Last logo URL and md5 for the podcast screen, set only when the incoming podcast id passes
     * the lastStartedPodcastId check.
     */
    private String podcastScreenPlayerImageUrl = "";
    private String podcastScreenPlayerImageMd5 = "";

    @Inject
    private NotificationAtlasCache atlasCache;
    /**
     * Checked for readiness before each push of remoteViews, and asked for the activity-side
     * context when deciding which screen's copy to show.
     */
    @Inject
    private MediaServiceFacade facade;

    private Handler handler;
    /**
     * Set by SET_PODCST_ID broadcasts and compared case-insensitively with incoming podcast ids
     * and with the episode audio URL; an empty value lets any episode update through but makes
     * isPodcastPlayerDisplayCurrentPlayingPodcast return false.
     */
    private String lastStartedPodcastId;

    @Override
    public void initialize() {
        super.initialize();
        // Bound to the main looper, so anything posted to it runs on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setupView() {
        // A new RemoteViews is built on each call, so earlier visibility, text and bitmap settings
        // are dropped; the buttons are reset to the connecting state further down.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_player);

        Intent playerNotificationIntent = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
        playerNotificationIntent.putExtra(EXTRA_PLAYER_ACTION, PLAYER_ACTION_PRESSED);

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The base activity of the top running task becomes the target of the controls area and
        // the play button; when the list is empty those two views get no click intent at all.
        List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        if (taskInfo.size() > 0) {

            ComponentName componentInfo = taskInfo.get(0).baseActivity;

            Intent newIntent = new Intent();
            newIntent.setComponent(componentInfo);
            newIntent.setAction(Intent.ACTION_MAIN);
            newIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            // FLAG_IMMUTABLE exists only from API 23 (M), so each PendingIntent is built with it
            // there and without it below; the distinct request codes 1, 10, 3 and 4 matter because
            // intents differing only in extras would otherwise match the same PendingIntent.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PendingIntent loadingPendingIntent = PendingIntent
                        .getActivity(context, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.player_controls_layout, loadingPendingIntent);
            } else {
                PendingIntent loadingPendingIntent = PendingIntent
                        .getActivity(context, 1, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.player_controls_layout, loadingPendingIntent);
            }

            Intent newIntentPlayRadio = new Intent();
            newIntentPlayRadio.setComponent(componentInfo);
            newIntentPlayRadio.setAction(Intent.ACTION_MAIN);
            newIntentPlayRadio.addCategory(Intent.CATEGORY_LAUNCHER);
            // CLEAR_TOP removes activities above the target if it is already in the task, unlike
            // the controls intent, which uses RESET_TASK_IF_NEEDED.
            newIntentPlayRadio.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // With FLAG_UPDATE_CURRENT an existing PendingIntent under request code 10 keeps its
            // identity but takes this intent's extras.
            newIntentPlayRadio.putExtra("play", true);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                PendingIntent playPendingIntent = PendingIntent
                        .getActivity(context, 10, newIntentPlayRadio, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.play_button_play, playPendingIntent);
            } else {
                PendingIntent playPendingIntent = PendingIntent
                        .getActivity(context, 10, newIntentPlayRadio, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.play_button_play, playPendingIntent);
            }
        }

        // The connecting button sends PLAYER_ACTION_LOADING, which the receiver turns into a pause
        // or stop of whatever is playing.
        Intent playerNotificationLoadingIntent = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
        playerNotificationLoadingIntent.putExtra(EXTRA_PLAYER_ACTION, PLAYER_ACTION_LOADING);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent under code 3 and creates a
            // fresh one, so old copies held elsewhere stop working.
            PendingIntent loadingPendingIntent = PendingIntent
                    .getBroadcast(context, 3, playerNotificationLoadingIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.play_button_connect, loadingPendingIntent);
        } else {
            PendingIntent loadingPendingIntent = PendingIntent
                    .getBroadcast(context, 3, playerNotificationLoadingIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play_button_connect, loadingPendingIntent);
        }

        // The pause button sends PLAYER_ACTION_PAUSE, which also records the go-background time
        // before pausing.
        Intent playerNotificationPauseIntent = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
        playerNotificationPauseIntent.putExtra(EXTRA_PLAYER_ACTION, PLAYER_ACTION_PAUSE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            PendingIntent pausePendingIntent = PendingIntent
                    .getBroadcast(context, 4, playerNotificationPauseIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            remoteViews.setOnClickPendingIntent(R.id.play_button_pause, pausePendingIntent);
        } else {
            PendingIntent pausePendingIntent = PendingIntent
                    .getBroadcast(context, 4, playerNotificationPauseIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play_button_pause, pausePendingIntent);
        }

        // A freshly built layout shows only the connecting button until a playback message
        // arrives.
        showHidePlayerButtons(false, false, true);

        // Skipped when the facade has no service accessor, leaving the new layout unpushed.
        if (facade.isServiceAccessorExist())
            facade.resetNotification();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Tints all three buttons with the theme color through the "setColorFilter" method, then shows
     * or hides each one; GONE frees its space. Every caller in this class passes exactly one true
     * flag, e.g. (false, true, false) leaves only pause visible.
     */
    private void showHidePlayerButtons(boolean showPlay, boolean showPause, boolean showConnecting) {
        remoteViews.setInt(R.id.play_button_play, "setColorFilter", uiManager.getThemeColor());
        remoteViews.setInt(R.id.play_button_pause, "setColorFilter", uiManager.getThemeColor());
        remoteViews.setInt(R.id.play_button_connect, "setColorFilter", uiManager.getThemeColor());
        if (showPlay)
            remoteViews.setViewVisibility(R.id.play_button_play, View.VISIBLE);
        else
            remoteViews.setViewVisibility(R.id.play_button_play, View.GONE);
        if (showPause)
            remoteViews.setViewVisibility(R.id.play_button_pause, View.VISIBLE);
        else
            remoteViews.setViewVisibility(R.id.play_button_pause, View.GONE);
        if (showConnecting)
            remoteViews.setViewVisibility(R.id.play_button_connect, View.VISIBLE);
        else
            remoteViews.setViewVisibility(R.id.play_button_connect, View.GONE);
    }

    /**
     * Persists the text first, then sets the label; when the facade is not ready the change waits
     * in remoteViews until the next push.
     */
    private void updateLabel(String playerText) {
        saveLastPlayerText(context, playerText);
        remoteViews.setTextViewText(R.id.text_view, playerText);
        if (facade.isReady())
            facade.updateNotification();
    }

    /**
     * Persists URL and md5, then loads the URL with Glide as a square bitmap whose side is the
     * notification_player_normal_image_size dimension in pixels; the md5 is only stored, and the
     * logo changes later, in the callback.
     */
    private void updateImage(String url, String md5) {
        saveLastPlayerImage(context, url, md5);
        final int logoSize = uiCalculations.dimenInPixels(R.dimen.notification_player_normal_image_size);
        GlideApp.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>(logoSize, logoSize) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        LogFactory.get().i("NotificationPlayer",
                                "onResourceReady from glide byteCount=" + bitmap.getByteCount() + " width=" + bitmap.getWidth() + " height=" + bitmap.getHeight());
                        // Bitmaps of 100 KiB (102400 bytes) or more are replaced by the bundled
                        // icon; e.g. an ARGB_8888 160x160 bitmap is 160*160*4 = 102400 bytes, not
                        // below the limit, so the icon is shown, while 128x128 gives 65536 bytes
                        // and is used.
                        if (bitmap.getByteCount() < 100 * 1024)
                            remoteViews.setImageViewBitmap(R.id.station_logo, bitmap);
                        else
                            remoteViews.setImageViewResource(R.id.station_logo, R.drawable.icon_notifications);
                        if (facade.isReady())
                            facade.updateNotification();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    public void setColors(int primaryColor, int secondaryColor) {
    }

    @Override
    public int getCategory() {
        return 110;
    }

    /**
     * Unlike updateLabel, the text is set without being saved, while updateImage saves and reloads
     * the image; the push here shows the new buttons and text at once and the Glide callback
     * pushes again when the logo arrives.
     */
    private void updateNotification(boolean showPlay, boolean showPause, boolean showConnecting, String playerText, String url, String md5) {
        showHidePlayerButtons(showPlay, showPause, showConnecting);
        remoteViews.setTextViewText(R.id.text_view, playerText);
        updateImage(url, md5);
        if (facade.isReady())
            facade.updateNotification();
    }

    @Override
    public void finalize() {
        super.finalize();
        isLockForPrerollVideo = false;
        mainScreenPlayerText = "";
        podcastScreenPlayerText = "";
        mainScreenPlayerImageUrl = "";
        mainScreenPlayerImageMd5 = "";
        podcastScreenPlayerImageUrl = "";
        podcastScreenPlayerImageMd5 = "";
    }

    /**
     * True only when both the episode audio URL and lastStartedPodcastId are non-empty and equal
     * ignoring case, e.g. "abc" and "ABC" match, while an empty id on either side gives false.
     */
    private boolean isPodcastPlayerDisplayCurrentPlayingPodcast() {
        String currentEpisodeId = this.audioController.getEpisodeAudioUrl();
        boolean isValid = (TextUtils.isEmpty(currentEpisodeId) || TextUtils.isEmpty(lastStartedPodcastId)) ? false : true;
        if (!isValid)
            return false;
        return currentEpisodeId.equalsIgnoreCase(lastStartedPodcastId);
    }

    @Override
    public void onMessage(int context, int message, Bundle extra) {
        // Read once; the context argument picks the screen, and this service context decides
        // whether that screen's copy may be shown.
        int audioServiceContext = audioController.getRawAudioServiceContext();
        // context 20 is the podcast screen, any other context is the main screen
        switch (message) {
            // Message 50 shows only the connecting button and refreshes text and logo from the
            // chosen screen's stored copy.
            case 50:
                if (context == 20) {
                    if (MediaPlayerService.isEpisodeContext(audioServiceContext) && isPodcastPlayerDisplayCurrentPlayingPodcast()) {
                        updateNotification(false, false, true, podcastScreenPlayerText, podcastScreenPlayerImageUrl, podcastScreenPlayerImageMd5);
                    }
                } else {
                    if (MediaPlayerService.isRadioOrPodcastAppContext(audioServiceContext)) {
                        updateNotification(false, false, true, mainScreenPlayerText, mainScreenPlayerImageUrl, mainScreenPlayerImageMd5);
                    }
                }
                break;
            // Message 100 shows only the play button with a full refresh of text and logo.
            case 100:
                if (context == 20) {
                    if (MediaPlayerService.isEpisodeContext(audioServiceContext) && isPodcastPlayerDisplayCurrentPlayingPodcast()) {
                        updateNotification(true, false, false, podcastScreenPlayerText, podcastScreenPlayerImageUrl, podcastScreenPlayerImageMd5);
                    }
                } else {
                    if (MediaPlayerService.isRadioOrPodcastAppContext(audioServiceContext)) {
                        updateNotification(true, false, false, mainScreenPlayerText, mainScreenPlayerImageUrl, mainScreenPlayerImageMd5);
                    }
                }
                break;
            // Message 25 shows only pause; on the podcast screen it changes the buttons alone and
            // keeps the current label and logo, while the main screen gets a full refresh.
            case 25:
                if (context == 20) {
                    if (MediaPlayerService.isEpisodeContext(audioServiceContext) && isPodcastPlayerDisplayCurrentPlayingPodcast()) {
                        showHidePlayerButtons(false, true, false);
                        if (facade.isReady())
                            facade.updateNotification();
                    }
                } else {
                    if (MediaPlayerService.isRadioOrPodcastAppContext(audioServiceContext)) {
                        updateNotification(false, true, false, mainScreenPlayerText, mainScreenPlayerImageUrl, mainScreenPlayerImageMd5);
                    }
                }
                break;
            // Messages 20 and 30 show only play, again changing buttons alone for the podcast
            // screen and refreshing everything for the main screen.
            case 20:
            case 30:
                if (context == 20) {
                    if (MediaPlayerService.isEpisodeContext(audioServiceContext) && isPodcastPlayerDisplayCurrentPlayingPodcast()) {
                        showHidePlayerButtons(true, false, false);
                        if (facade.isReady())
                            facade.updateNotification();
                    }
                } else {
                    if (MediaPlayerService.isRadioOrPodcastAppContext(audioServiceContext)) {
                        updateNotification(true, false, false, mainScreenPlayerText, mainScreenPlayerImageUrl, mainScreenPlayerImageMd5);
                    }
                }
                break;
            // Message 10 shows only pause with a full refresh on both screens.
            case 10:
                if (context == 20) {
                    if (MediaPlayerService.isEpisodeContext(audioServiceContext) && isPodcastPlayerDisplayCurrentPlayingPodcast()) {
                        updateNotification(false, true, false, podcastScreenPlayerText, podcastScreenPlayerImageUrl, podcastScreenPlayerImageMd5);
                    }
                } else {
                    if (MediaPlayerService.isRadioOrPodcastAppContext(audioServiceContext)) {
                        updateNotification(false, true, false, mainScreenPlayerText, mainScreenPlayerImageUrl, mainScreenPlayerImageMd5);
                    }
                }
                break;
            // Messages 802 and 803 only toggle the lock and push nothing to the notification.
            case 802:
                isLockForPrerollVideo = true;
                break;
            case 803:
                isLockForPrerollVideo = false;
                break;
        }
    }

    /**
     * Static, so it holds no NotificationPlayer instance; it posts the activity's saved-state
     * check onto the activity's handler wrapper rather than running it inside onReceive, and does
     * nothing when constructed with a null activity.
     */
    public static class HandleStartPlayAfterNotification extends BroadcastReceiver {

        private BaseActivity activity;

        public HandleStartPlayAfterNotification(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(context.getPackageName() + ACTION_HANDLE_START_PLAY_FROM_NOTIFICATION)) {
                if (activity != null) {
                    activity.getHandlerWrapper().post(new Runnable() {
                        @Override
                        public void run() {
                            activity.checkNeedRestoreLastSavedPlayerState();
                        }
                    });
                }
            }
        }


    }

    /**
     * Not synchronized; after the first call the same instance is returned each time.
     */
    public BroadcastReceiver getReceiver() {
        if (receiver == null)
            receiver = new CustomBroadcastReceiver();
        return receiver;
    }

    /**
     * Null until setupView has run.
     */
    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    /**
     * Inner, not static, because every branch reads or writes the outer class's per-screen state
     * and remoteViews.
     */
    public class CustomBroadcastReceiver extends BroadcastReceiver {

        /**
         * True when both the given service context and the facade's context are podcast-app or
         * radio contexts, or when the given context is an episode context.
         */
        private boolean checkScreenContentAndService(int audioServiceContext) {
            // если контекст проигрывания является частью плеера
            int context = facade.getContext();
            boolean isServiceContextPlayer = MediaPlayerService.isPodcastAppContext(audioServiceContext) ||
                    MediaPlayerService.isRadioContext(audioServiceContext);
            boolean isActivityContextIsPlayer = MediaPlayerService.isPodcastAppContext(context) ||
                    MediaPlayerService.isRadioContext(context);
            boolean isServiceContextEpisode = MediaPlayerService.isEpisodeContext(audioServiceContext);
            boolean isActivityContextEpisode = MediaPlayerService.isEpisodeContext(audioServiceContext);
            return (isServiceContextPlayer && isActivityContextIsPlayer) || (isServiceContextEpisode && isActivityContextEpisode);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts with a missing or empty action extra fall through without effect.
            if (intent.getAction().equalsIgnoreCase(MediaPlayerService.NOTIFICATION_PLAYER_ACTION)) {
                String playerAction = intent.getStringExtra(EXTRA_PLAYER_ACTION);
                if (!TextUtils.isEmpty(playerAction)) {
                    playerAction = playerAction.toLowerCase();
                    switch (playerAction) {
                        case PLAYER_ACTION_PRESSED:
                            context.sendBroadcast(MediaPlayerService.createOpenAppIntent(context));
                            break;
                        case PLAYER_ACTION_LOADING:
                            // Checks run in order radio, podcast app, episode; the first true one
                            // picks the call, and stopAnyAudio is used when none matches.
                            if (!isLockForPrerollVideo) {
                                if (audioController.isRadio())
                                    audioController.pauseRadio();
                                else if (audioController.isPodcastApp())
                                    audioController.pauseEpisode();
                                else if (audioController.isEpisode())
                                    audioController.pauseEpisode();
                                else
                                    audioController.stopAnyAudio();
                            }
                            break;
                        case PLAYER_ACTION_PAUSE:
                            if (!isLockForPrerollVideo) {
                                // The go-background time is stored before the audio is paused.
                                InterstitialPreferences.saveGoBackgroundTime(PreferenceManager.getDefaultSharedPreferences(context));
                                if (audioController.isRadio())
                                    audioController.pauseRadio();
                                else if (audioController.isPodcastApp())
                                    audioController.pauseEpisode();
                                else if (audioController.isEpisode())
                                    audioController.pauseEpisode();
                                else
                                    audioController.stopAnyAudio();
                            }
                            break;
                        case PLAYER_ACTION_UPDATE_TITLE: {
                            // A title broadcast sent with empty text carries no action extra at
                            // all, so it never reaches this branch and getExtras is only read here
                            // when extras exist.
                            String text = intent.getExtras().getString(EXTRA_TEXT, "");
                            String podcastId = intent.getExtras().getString(EXTRA_PODCAST_ID, "");
                            int audioServiceContext = intent.getIntExtra(EXTRA_CONTEXT, -1);
                            boolean canUpdateText = true;
                            boolean isServiceContextPlayer = MediaPlayerService.isPodcastAppContext(audioServiceContext) ||
                                    MediaPlayerService.isRadioContext(audioServiceContext);
                            boolean isServiceContextEpisode = MediaPlayerService.isEpisodeContext(audioServiceContext);
                            // For episode contexts the text is stored only when no podcast was
                            // started or the ids match ignoring case, e.g. last started "A" and
                            // incoming "B" drops it; any other context stores it as main text
                            // without a check.
                            if (isServiceContextEpisode) {
                                if (!TextUtils.isEmpty(lastStartedPodcastId)
                                        && !lastStartedPodcastId.equalsIgnoreCase(podcastId))
                                    canUpdateText = false;
                                if (canUpdateText)
                                    podcastScreenPlayerText = text;
                            } else
                                mainScreenPlayerText = text;
                            int activityContext = facade.getContext();
                            boolean isActivityContextIsPlayer = MediaPlayerService.isPodcastAppContext(activityContext) ||
                                    MediaPlayerService.isRadioContext(activityContext);
                            // The main text is shown when both activity and service are player
                            // contexts; the podcast text when the activity is not a player and the
                            // service plays an episode; otherwise the text is only stored for
                            // later replay by onMessage.
                            boolean condition = (isActivityContextIsPlayer && isServiceContextPlayer);
                            if (condition) {
                                updateLabel(mainScreenPlayerText);
                            } else if (!isActivityContextIsPlayer && isServiceContextEpisode) {
                                if (canUpdateText)
                                    updateLabel(podcastScreenPlayerText);
                            }
                        }
                        break;
                        case PLAYER_ACTION_SET_PODCST_ID:
                            // A missing extra or a null value both give "".
                            lastStartedPodcastId = intent.getExtras().getString(EXTRA_PODCAST_ID, "");
                            break;
                        // Applies the same id gate and the same choice of screen as the title
                        // branch, for URL and md5 together.
                        case PLAYER_ACTION_UPDATE_IMAGE: {
                            String url = intent.getExtras().getString(EXTRA_IMAGE, "");
                            String md5 = intent.getExtras().getString(EXTRA_IMAGE_MD5, "");
                            String podcastId = intent.getExtras().getString(EXTRA_PODCAST_ID, "");
                            int audioServiceContext = intent.getIntExtra(EXTRA_CONTEXT, -1);
                            boolean canUpdateImage = true;
                            boolean isServiceContextPlayer = MediaPlayerService.isPodcastAppContext(audioServiceContext) ||
                                    MediaPlayerService.isRadioContext(audioServiceContext);
                            boolean isServiceContextEpisode = MediaPlayerService.isEpisodeContext(audioServiceContext);
                            if (isServiceContextEpisode) {
                                if (!TextUtils.isEmpty(lastStartedPodcastId)
                                        && !lastStartedPodcastId.equalsIgnoreCase(podcastId))
                                    canUpdateImage = false;
                                if (canUpdateImage) {
                                    podcastScreenPlayerImageUrl = url;
                                    podcastScreenPlayerImageMd5 = md5;
                                }
                            } else {
                                mainScreenPlayerImageUrl = url;
                                mainScreenPlayerImageMd5 = md5;
                            }
                            int activityContext = facade.getContext();
                            boolean isActivityContextIsPlayer = MediaPlayerService.isPodcastAppContext(activityContext) ||
                                    MediaPlayerService.isRadioContext(activityContext);
                            if (isActivityContextIsPlayer && isServiceContextPlayer) {
                                updateImage(mainScreenPlayerImageUrl, mainScreenPlayerImageMd5);
                            } else if (!isActivityContextIsPlayer && isServiceContextEpisode) {
                                if (canUpdateImage) {
                                    updateImage(podcastScreenPlayerImageUrl, podcastScreenPlayerImageMd5);
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * When the text is empty the broadcast still goes out, but with no action extra, so
     * CustomBroadcastReceiver ignores it; an empty podcast id is left out and then read as "".
     */
    public static void updateNotificationText(Context context, String playerText, String podcastId, int audioServiceContext) {
        Intent playerIntent = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
        if (!StringUtils.isEmpty(playerText)) {
            playerIntent.putExtra(EXTRA_PLAYER_ACTION, PLAYER_ACTION_UPDATE_TITLE);
            playerIntent.putExtra(EXTRA_TEXT, playerText);
            playerIntent.putExtra(EXTRA_CONTEXT, audioServiceContext);
            if (!TextUtils.isEmpty(podcastId))
                playerIntent.putExtra(EXTRA_PODCAST_ID, podcastId);
        }
        context.sendBroadcast(playerIntent);
    }

    /**
     * Always sends; a null id is read back as "", which clears the gate held in
     * lastStartedPodcastId.
     */
    public static void setCurrentPodcastIdForNotificationPlayer(Context context, String podcastId) {
        Intent playerIntent = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
        playerIntent.putExtra(EXTRA_PLAYER_ACTION, PLAYER_ACTION_SET_PODCST_ID);
        playerIntent.putExtra(EXTRA_PODCAST_ID, podcastId);
        context.sendBroadcast(playerIntent);
    }

    /**
     * Nothing is sent when the URL is empty; a missing md5 or podcast id is read back as "" by the
     * receiver.
     */
    public static void updateNotificationImage(Context context, String url, String md5, String podcastId, int audioServiceContext) {
        if (!TextUtils.isEmpty(url)) {
            Intent playerIntent = new Intent(MediaPlayerService.NOTIFICATION_PLAYER_ACTION);
            playerIntent.putExtra(EXTRA_PLAYER_ACTION, PLAYER_ACTION_UPDATE_IMAGE);
            playerIntent.putExtra(EXTRA_IMAGE, url);
            if (!TextUtils.isEmpty(md5))
                playerIntent.putExtra(EXTRA_IMAGE_MD5, md5);
            playerIntent.putExtra(EXTRA_CONTEXT, audioServiceContext);
            if (!TextUtils.isEmpty(podcastId))
                playerIntent.putExtra(EXTRA_PODCAST_ID, podcastId);
            context.sendBroadcast(playerIntent);
        }
    }

    /**
     * commit writes synchronously on the calling thread; its success result is ignored here and in
     * the other save methods.
     */
    public static void saveLastPlayerType(Context context, int type) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putInt(SHARED_PLAYER_LAST_USED_AUDIO_TYPE, type).commit();
    }

    public static void saveNeedResumeLastPlayerState(Context context, boolean resumeState) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putBoolean(SHARED_PLAYER_NEED_START_LAST_STATE, resumeState).commit();
    }

    /**
     * A null item leaves the saved value untouched; on a serialization failure the error is logged
     * and nothing is written.
     */
    public static void saveLastPlayerPodcast(Context context, DownloadItem downloadItem) {
        if (downloadItem != null) {
            try {
                JSONObject jsonObject = RoboGuice.getInjector(context).getInstance(DownloadItemParser.class).serialize(downloadItem, null);
                PreferenceManager.getDefaultSharedPreferences(context).edit().
                        putString(SHARED_PLAYER_LAST_USED_PODCAST, jsonObject.toString()).commit();
            } catch (Exception ex) {
                LogFactory.get().e("Fail to serialize and save Podcast");
            }
        }
    }

    /**
     * URL and md5 are written in one commit so the stored pair stays consistent.
     */
    public static void saveLastPlayerImage(Context context, String url, String md5) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(SHARED_PLAYER_LAST_USED_IMAGE, url).
                putString(SHARED_PLAYER_LAST_USED_IMAGE_MD5, md5).commit();
    }

    public static void saveLastPlayerText(Context context, String text) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().
                putString(SHARED_PLAYER_LAST_USED_TEXT, text).commit();
    }

    /**
     * Returns 0 when no type has been saved.
     */
    public static int getLastPlayerType(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getInt(SHARED_PLAYER_LAST_USED_AUDIO_TYPE, 0);
    }

    /**
     * Returns null when nothing is saved or the stored JSON fails to parse, after logging.
     */
    public static DownloadItem getLastPlayerPodcast(Context context) {
        DownloadItem downloadItem = null;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String serializedPodcast = sharedPreferences.getString(SHARED_PLAYER_LAST_USED_PODCAST, "");
            if (!TextUtils.isEmpty(serializedPodcast)) {
                JSONObject jsonObject = new JSONObject(serializedPodcast);
                downloadItem = RoboGuice.getInjector(context).getInstance(DownloadItemParser.class).deserialize(jsonObject, null);
            }
        } catch (Exception ex) {
            LogFactory.get().e("Fail to serialize and save Podcast");
        }

        return downloadItem;
    }

    /**
     * Returns false when the flag has never been saved.
     */
    public static boolean isNeedStartLastPlayerState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SHARED_PLAYER_NEED_START_LAST_STATE, false);
    }
}
