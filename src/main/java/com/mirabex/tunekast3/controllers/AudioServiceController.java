/*
 * Drives all of the app's audio through MediaServiceFacade and turns the media service's local
 * broadcasts back into UI messages. configure stores options, initialize then needs a station
 * profile before it builds the filters, starts the facade and registers the broadcast receiver;
 * until then whenReady drops every play request. Playback chains through shared state:
 * StateController flags decide whether the pre-roll and the breaking news run before the stream,
 * and episodeInfo with currentEpisode and the playlists decide which episode plays. Reports
 * (traffic, weather) snapshot the current audio with storeCurrent so restoreCurrent can bring it
 * back when they end.
 */
package com.mirabex.tunekast3.controllers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.media.MediaPlayerService;
import com.mirabex.media.MediaServiceFacade;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.broadcastfilters.MediaServiceAdBeforeStreamFilter;
import com.mirabex.tunekast3.broadcastfilters.MediaServiceAlarmIntroFilter;
import com.mirabex.tunekast3.broadcastfilters.MediaServiceBreakingNewsFilter;
import com.mirabex.tunekast3.broadcastfilters.MediaServiceEpisodeFilter;
import com.mirabex.tunekast3.broadcastfilters.MediaServiceFilter;
import com.mirabex.tunekast3.data.DataManager;
import com.mirabex.tunekast3.models.AdMaster;
import com.mirabex.tunekast3.models.DownloadItem;
import com.mirabex.tunekast3.models.Episode;
import com.mirabex.tunekast3.models.PodcastEpisode;
import com.mirabex.tunekast3.models.PrerollAudio;
import com.mirabex.tunekast3.models.SliderMaster;
import com.mirabex.tunekast3.models.SliderMasterItem;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.ui.UiManager;
import com.mirabex.tunekast3.utils.ClosableEntity;
import com.mirabex.tunekast3.utils.Config;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.StorageDAO;
import com.mirabex.tunekast3.utils.TrafficHelper;
import com.mirabex.tunekast3.utils.ads.PrerollAudioHelper;
import com.mirabex.tunekast3.utils.weather.WeatherAudioListener;
import com.mirabex.tunekast3.utils.weather.WeatherHelper;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Plays the station through MediaServiceFacade: the live stream (after the pre-roll ad and the breaking news
 * when they are due), episodes (after their pre-roll), traffic and weather reports and the alarm sound; turns what
 * MediaPlayerService broadcasts into messages for the players (10 radio, 20 episode, 25 podcast station, 40 alarm,
 * 50 traffic, 60 weather). Media contexts: 0 stream, 1 episode, 2 pre-roll, 4 breaking news, 6 weather, 7 alarm,
 * 8 traffic, 9 podcast station.
 */
@Singleton
public class AudioServiceController implements ObjectManager.ManagedObject, ClosableEntity {

    /**
     * Key under which BeforeActionsListeners are registered; playRadio asks them before it starts
     * anything.
     */
    public static final int ACTION_PLAY_RADIO = 10;

    /**
     * A listener registered for an action id can veto it by returning false; one veto is enough to
     * block the action.
     */
    public interface BeforeActionsListener {
        boolean canExecuteAction(int actionId);
    }

    /** What ObjectManagerHelper configures the controller with; null fields keep the last value. */
    public static class Options {
        /**
         * Boxed so that null can mean the value was not given, which configure then leaves
         * unchanged.
         */
        private final Boolean useOldPlayer;
        private final StorageDAO storageDAO;
        private final AdMaster adMaster;
        private final StationProfile stationProfile;
        private final SliderMaster sliderMaster;

        /**
         * This constructor always sets useOldPlayer, so configure always overwrites the player
         * choice with it.
         */
        public Options(boolean useOldPlayer, StorageDAO storageDAO, AdMaster adMaster, StationProfile stationProfile,
                       SliderMaster sliderMaster) {
            this.useOldPlayer = useOldPlayer;
            this.storageDAO = storageDAO;
            this.adMaster = adMaster;
            this.stationProfile = stationProfile;
            this.sliderMaster = sliderMaster;
        }

        /**
         * Only the storage is given; the other fields stay null, so configure keeps the ad,
         * profile, slider and player values it already has.
         */
        public Options(StorageDAO storageDAO) {
            this.useOldPlayer = null;
            this.storageDAO = storageDAO;
            this.adMaster = null;
            this.stationProfile = null;
            this.sliderMaster = null;
        }
    }

    /** The episode asked for; prerollRequest: 0 none yet, 1 pre-roll requested, 4 pre-roll playing, 5 episode itself. */
    public static class EpisodeInfo {
        private String episodeId;
        private String audioUrl;
        private String prerollUrl;
        /**
         * Episodes play in the file context unless changeEpisodeUrl is given another, such as the
         * podcast station context.
         */
        private int context = MediaPlayerService.CONTEXT_FILE;
        /**
         * A fresh instance starts at 0, so each new episode request gets its own pre-roll cycle.
         */
        private int prerollRequest;

        /**
         * Field-by-field copy, so later changes to either object leave the other as it is.
         */
        public void copy(EpisodeInfo that) {
            episodeId = that.episodeId;
            audioUrl = that.audioUrl;
            prerollUrl = that.prerollUrl;
            context = that.context;
            prerollRequest = that.prerollRequest;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public int getPrerollRequest() {
            return prerollRequest;
        }

        public void setPrerollRequest(int prerollRequest) {
            this.prerollRequest = prerollRequest;
        }
    }

    /**
     * Handed to switchToNextOrPreviousEpisode's callback; nextEpisode stays null when the playlist
     * has no neighbour in the asked direction.
     */
    public static class SwitchEpisodeInfo {
        public DownloadItem currentEpisode;
        public DownloadItem nextEpisode;
    }

    /**
     * Snapshot made by storeCurrent; episodeInfo is its own instance filled by copy, so a later
     * changeEpisodeUrl does not change what will be restored.
     */
    private static class StoredState {
        int context;
        EpisodeInfo episodeInfo = new EpisodeInfo();
        DownloadItem episode;
    }

    /**
     * Read on every isUseTriton call, so a changed property takes effect at the next stream play
     * or stop.
     */
    @Inject
    public Config config;

    @Inject
    private MediaServiceFacade mediaServiceFacade;

    @Inject
    private StateController stateController;

    @Inject
    private UiManager uiManager;

    @Inject
    private TrafficHelper trafficHelper;

    @Inject
    private WeatherHelper weatherHelper;

    @Inject
    private EpisodeHistoryController episodeHistoryController;

    @Inject
    private PrerollAudioHelper prerollAudioHelper;

    @Inject
    private DataManager dataManager;

    /**
     * Application context, kept so that configure and initialize never hold the caller's own
     * context.
     */
    private Context appContext;
    private HandlerWrapper handler;
    private boolean initialized;
    private boolean useOldPlayer;
    private StorageDAO storageDAO;
    private AdMaster adMaster;
    private StationProfile stationProfile;
    private SliderMaster sliderMaster;
    /**
     * The Triton keys start empty and are replaced from each station profile set through
     * setStationProfile; they are passed unchanged to the stream play call.
     */
    private String tritonStationNameKey = "";
    private String tritonBroadcasterKey = "";
    private String tritonMountKey = "";
    private int passTritonStreamUrl;

    /**
     * Filled once by initialize and never cleared; filterFor returns the first filter whose
     * context matches.
     */
    private final ArrayList<MediaServiceFilter> filters = new ArrayList<MediaServiceFilter>();
    /**
     * Action id to its listeners; every access is synchronized on this map.
     */
    private final HashMap<Integer, ArrayList<BeforeActionsListener>> beforeActionsListeners = new HashMap<Integer, ArrayList<BeforeActionsListener>>();
    /**
     * Set when the stream stops because it was interrupted; playRadio and pauseRadio clear it.
     */
    private boolean streamInterrupt;

    /**
     * Replaced, not mutated, by changeEpisodeUrl; pending pre-roll callbacks compare identity with
     * it to find out whether their request is still the current one.
     */
    private EpisodeInfo episodeInfo = new EpisodeInfo();
    private final EpisodeInfo previousEpisodeInfo = new EpisodeInfo();
    private DownloadItem currentEpisode;
    /**
     * Id of the episode whose own audio was last handed to the player; null while its pre-roll
     * plays, so a pause then is not treated as a resumable episode.
     */
    private String playingEpisodeId;
    /**
     * Kept across the asynchronous pre-roll request so that callEpisodePlay still knows whether to
     * start at 0.
     */
    private boolean episodeFromBeginning;
    /**
     * The playlist used for next/previous; it is replaced by the candidate list when an episode
     * from that list is played.
     */
    private final ArrayList<DownloadItem> episodesPlaylist = new ArrayList<DownloadItem>();
    private final ArrayList<DownloadItem> episodesPlaylistCandidate = new ArrayList<DownloadItem>();

    /**
     * Only one weather listener at a time; onWeatherAudio clears it when the audio stops.
     */
    private WeatherAudioListener weatherAudioListener;
    private String alarmUrl;
    /**
     * Set by playAlarmOnce so continueAlarmIntro only reports the end instead of starting the
     * radio.
     */
    private boolean alarmOnce;
    private Timer breakingNewsTimer;

    public void log(String message) {
        LogFactory.get().i(AudioServiceController.class, message);
    }

    // --- managed object

    @Override
    public int getName() {
        return 0;
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public boolean isClosed() {
        // The inverse of initialized, so a controller that has not yet initialized also reports
        // itself closed.
        return !initialized;
    }

    @Override
    public void configure(Context context, Object options) {
        appContext = context.getApplicationContext();
        // Options of any other type are ignored; only the application context is kept.
        if (options instanceof Options) {
            Options o = (Options) options;
            if (o.useOldPlayer != null) {
                useOldPlayer = o.useOldPlayer;
            }
            if (o.storageDAO != null) {
                storageDAO = o.storageDAO;
            }
            if (o.adMaster != null) {
                adMaster = o.adMaster;
            }
            if (o.sliderMaster != null) {
                sliderMaster = o.sliderMaster;
            }
            // Goes through setStationProfile so the four Triton values are taken from the same
            // profile.
            if (o.stationProfile != null) {
                setStationProfile(o.stationProfile);
            }
        }
    }

    private void setStationProfile(StationProfile profile) {
        stationProfile = profile;
        setTritonStrtionNameKey(profile.getTritonStationNameKey());
        setTritonBroadcasterKey(profile.getTritonBroadcasterKey());
        setTritonMountKey(profile.getTritonMountKey());
        setPassTritonStreamUrlKey(profile.getTritonPassStreamUrl());
    }

    @Override
    public void initialize(Context context, int stage) {
        // A repeat call is a no-op, so the receiver is registered only once per initialization.
        if (initialized) {
            return;
        }
        appContext = context.getApplicationContext();
        StationProfile selected = dataManager.getStationProfile();
        // A different station id means another station is now selected, so its profile replaces
        // the old one and the previous station's slider is dropped to be restored again below.
        if (selected != null && (stationProfile == null || !TextUtils.equals(selected.getStationId(), stationProfile.getStationId()))) {
            // the first start, or another station of a multistation list was selected since
            setStationProfile(selected);
            sliderMaster = null;
        }
        // Stays uninitialized, so playback requests are refused; a later initialize call can try
        // again once a profile exists.
        if (stationProfile == null) {
            log("No station profile yet, not initialized");
            return;
        }
        // The slider list is only restored for podcast-player stations and only when storage was
        // configured.
        if (sliderMaster == null && storageDAO != null && stationProfile.getStationType() == StationProfile.STATION_TYPE_PODCAST_PLAYER) {
            sliderMaster = storageDAO.restoreData(SliderMaster.class);
        }
        // Guarded because dispose keeps the filters; a new initialize after dispose must not add a
        // second set.
        if (filters.isEmpty()) {
            filters.add(new MediaServiceAdBeforeStreamFilter(this));
            filters.add(new MediaServiceBreakingNewsFilter(this));
            filters.add(new MediaServiceEpisodeFilter(this));
            filters.add(new MediaServiceAlarmIntroFilter(this));
        }
        initialized = true;
        // Ready callbacks and UI messages are posted to the main looper through this handler.
        handler = new HandlerWrapper(appContext, new Handler(Looper.getMainLooper()), this);
        mediaServiceFacade.initialize(appContext, handler, useOldPlayer);
        IntentFilter filter = new IntentFilter();
        // Native, clib and Triton variants are all registered; the receiver folds them into start,
        // stop, pause, buffering and the rest.
        for (String action : new String[]{MediaPlayerService.START_NATIVE_ACTION, MediaPlayerService.STOP_NATIVE_ACTION,
                MediaPlayerService.PAUSE_NATIVE_ACTION, MediaPlayerService.RESUME_NATIVE_ACTION,
                MediaPlayerService.BUFFERING_NATIVE_ACTION, MediaPlayerService.BUFFER_UPDATE_ACTION,
                MediaPlayerService.START_CLIB_ACTION, MediaPlayerService.STOP_CLIB_ACTION, MediaPlayerService.BUFFERING_CLIB_ACTION,
                MediaPlayerService.START_TRITON_ACTION, MediaPlayerService.RESUME_TRITON_ACTION, MediaPlayerService.STOP_TRITON_ACTION,
                MediaPlayerService.PAUSE_TRITON_ACTION, MediaPlayerService.BUFFERING_TRITON_ACTION}) {
            filter.addAction(action);
        }
        // Local broadcasts only, so only MediaPlayerService inside this app reaches the receiver.
        LocalBroadcastManager.getInstance(appContext).registerReceiver(receiver, filter);
        log("Initialized, stage " + stage);
    }

    @Override
    public void dispose() {
        // Unregistering first means no broadcast arrives while the timer, handler and facade are
        // being torn down; the filters survive for the next initialize.
        if (initialized) {
            initialized = false;
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(receiver);
            stopTimerForPeriodicallyBreakingNewsUIUpdate();
            handler.dispoce();
            mediaServiceFacade.onDestroy();
        }
    }

    // --- what the media service reports

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A broadcast without a context is treated as the stream, and one without a stop
            // reason as stopped by the user.
            int audioContext = intent.getIntExtra(MediaPlayerService.CONTEXT, MediaPlayerService.CONTEXT_STREAM);
            int stopContext = intent.getIntExtra(MediaPlayerService.STOP_CONTEXT, MediaPlayerService.STOP_BY_USER);
            int position = intent.getIntExtra(MediaPlayerService.NATIVE_POSITION, MediaPlayerService.POSITION_NOT_USED);
            boolean start = is(action, MediaPlayerService.START_NATIVE_ACTION, MediaPlayerService.START_CLIB_ACTION,
                    MediaPlayerService.START_TRITON_ACTION, MediaPlayerService.RESUME_TRITON_ACTION);
            boolean stop = is(action, MediaPlayerService.STOP_NATIVE_ACTION, MediaPlayerService.STOP_CLIB_ACTION,
                    MediaPlayerService.STOP_TRITON_ACTION);
            boolean pause = is(action, MediaPlayerService.PAUSE_NATIVE_ACTION, MediaPlayerService.PAUSE_TRITON_ACTION);
            boolean buffering = is(action, MediaPlayerService.BUFFERING_NATIVE_ACTION, MediaPlayerService.BUFFERING_CLIB_ACTION,
                    MediaPlayerService.BUFFERING_TRITON_ACTION);
            // UI message code: start 10, stop 30, pause 20, buffering 50, anything else 25; for
            // example PAUSE_TRITON_ACTION gives 20 and RESUME_NATIVE_ACTION falls through to 25.
            int message = start ? 10 : stop ? 30 : pause ? 20 : buffering ? 50 : 25;

            // Contexts with a filter are handled by it; stream, weather and traffic have no filter
            // and are handled in the branches below, and any other context is ignored.
            MediaServiceFilter filter = filterFor(audioContext);
            if (filter != null) {
                if (start) {
                    filter.onStartNative();
                    // Breaking news start also sends the metadata broadcast and starts the
                    // one-second progress timer.
                    if (audioContext == MediaPlayerService.CONTEXT_BREAKING_NEWS) {
                        onBreakingNewsStarted();
                    }
                } else if (stop) {
                    filter.onStopNative(stopContext, position);
                } else if (pause) {
                    filter.onPauseNative(position);
                } else if (buffering) {
                    filter.onBufferingNative();
                } else if (MediaPlayerService.BUFFER_UPDATE_ACTION.equals(action)) {
                    // Returns early so the buffer percentage never triggers the podcast station
                    // update below.
                    filter.onBufferingPercentNative(intent.getIntExtra(MediaPlayerService.BUFFER_PERCENT, 0));
                    return;
                } else {
                    filter.onResumeNative();
                }
                // The podcast station shares the file context's filter but also gets its own
                // player message 25.
                if (audioContext == MediaPlayerService.CONTEXT_PODCAST_APP) {
                    updateUi(25, message, null);
                }
            } else if (audioContext == MediaPlayerService.CONTEXT_STREAM) {
                // Only an interruption sets the flag; a user stop, end or error leaves it as it
                // was.
                if (stop && stopContext == MediaPlayerService.STOP_BY_INTERUPT) {
                    streamInterrupt = true;
                }
                updateUi(10, message, null);
            } else if (audioContext == MediaPlayerService.CONTEXT_WEATHER_AUDIO) {
                onWeatherAudio(start, stop, stopContext);
                updateUi(60, message, null);
            } else if (audioContext == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO) {
                // Only a stop needs extra work for traffic, to report it and maybe restore the
                // audio played before.
                if (stop) {
                    onTrafficStopped(stopContext);
                }
                updateUi(50, message, null);
            }
        }
    };

    /**
     * Returns false for a null action, since equals of a non-null constant with null is false.
     */
    private static boolean is(String action, String... actions) {
        for (String a : actions) {
            if (a.equals(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The podcast station context is mapped to the file context, so the filter registered for
     * CONTEXT_FILE handles both.
     */
    private MediaServiceFilter filterFor(int audioContext) {
        if (audioContext == MediaPlayerService.CONTEXT_PODCAST_APP) {
            audioContext = MediaPlayerService.CONTEXT_FILE;
        }
        for (MediaServiceFilter filter : filters) {
            if (filter.getFilterContext() == audioContext) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Posted to the main thread so UI code runs there even when called from the receiver or the
     * breaking news timer; the message is dropped while no handler exists yet.
     */
    public void updateUi(final int player, final int message, final Bundle data) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    uiManager.receiveMessage(player, message, data);
                }
            });
        }
    }

    public void updateViewAfterResume() {
        updateUi(10, 301, null);
        updateUi(25, 301, null);
    }

    // --- state

    public Context getAppContext() {
        return appContext;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public StateController getStateController() {
        return stateController;
    }

    public MediaServiceFacade getMediaServiceFacade() {
        return mediaServiceFacade;
    }

    public TrafficHelper getTrafficHelper() {
        return trafficHelper;
    }

    /**
     * State and context are read live from the facade, so every is* check below reflects the
     * player at the moment of the call.
     */
    public int getRawAudioServiceContext() {
        return mediaServiceFacade.getContext();
    }

    public int getRawAudioServiceState() {
        return mediaServiceFacade.getState();
    }

    public void isReadyAsync(Runnable runnable, HandlerWrapper handlerWrapper) {
        mediaServiceFacade.isReadyAsync(runnable, handlerWrapper);
    }

    public boolean isPlaying() {
        return getRawAudioServiceState() == MediaPlayerService.STATE_PLAYING;
    }

    public boolean isPlayingOrBuffering() {
        int state = getRawAudioServiceState();
        return state == MediaPlayerService.STATE_PLAYING || state == MediaPlayerService.STATE_BUFFERING;
    }

    public boolean isPaused() {
        return getRawAudioServiceState() == MediaPlayerService.STATE_PAUSED;
    }

    public boolean isStopped() {
        return getRawAudioServiceState() == MediaPlayerService.STATE_STOPPED;
    }

    public boolean isPausedOrStopped() {
        return isPaused() || isStopped();
    }

    public boolean isRadio() {
        return MediaPlayerService.isRadioContext(getRawAudioServiceContext());
    }

    public boolean isEpisode() {
        return MediaPlayerService.isEpisodeContext(getRawAudioServiceContext());
    }

    public boolean isPodcastApp() {
        return MediaPlayerService.isPodcastAppContext(getRawAudioServiceContext());
    }

    public boolean isEpisodeOrPodcastApp() {
        return isEpisode() || isPodcastApp();
    }

    public boolean isRadioPlaying() {
        return isRadio() && isPlayingOrBuffering();
    }

    /**
     * Also true while something other than the radio plays, such as an episode.
     */
    public boolean isRadioStopped() {
        return !isRadioPlaying();
    }

    public boolean isEpisodePlaying() {
        return isEpisodeOrPodcastApp() && isPlayingOrBuffering();
    }

    /**
     * True whenever the current context is not an episode or podcast station, even if that other
     * audio is playing.
     */
    public boolean isEpisodeStopped() {
        return !isEpisodeOrPodcastApp() || isStopped();
    }

    /**
     * Unlike isEpisodePlaying, buffering does not count here, while paused does.
     */
    public boolean isEpisodePlayOrPaused() {
        return isEpisodeOrPodcastApp() && (isPlaying() || isPaused());
    }

    /** True while the pre-roll or the breaking news plays before the stream. */
    public boolean isPlayingNotRadio() {
        return stateController.isProcessingPreRollAudio() || stateController.isProcessingBreakingNews();
    }

    public boolean isPrerollAudio() {
        return stateController.isProcessingPreRollAudio();
    }

    /**
     * Without a profile audio starts automatically.
     */
    public boolean isAutoStartAudio() {
        return stationProfile == null || stationProfile.isRadioAutoOn();
    }

    public boolean isStreamInterrupt() {
        return streamInterrupt;
    }

    public void setStreamInterrupt(boolean streamInterrupt) {
        this.streamInterrupt = streamInterrupt;
    }

    /**
     * 0 when no station profile is set.
     */
    public int getPodcastPreRollTimeout() {
        return stationProfile != null ? stationProfile.getPodcastPreRollTimeout() : 0;
    }

    public void setTritonStrtionNameKey(String key) {
        tritonStationNameKey = key;
    }

    public void setTritonBroadcasterKey(String key) {
        tritonBroadcasterKey = key;
    }

    public void setTritonMountKey(String key) {
        tritonMountKey = key;
    }

    public void setPassTritonStreamUrlKey(int pass) {
        passTritonStreamUrl = pass;
    }

    /**
     * The same listener registered twice is asked twice.
     */
    public void registerBeforeActionsListener(int actionId, BeforeActionsListener listener) {
        synchronized (beforeActionsListeners) {
            ArrayList<BeforeActionsListener> list = beforeActionsListeners.get(actionId);
            if (list == null) {
                list = new ArrayList<BeforeActionsListener>();
                beforeActionsListeners.put(actionId, list);
            }
            list.add(listener);
        }
    }

    /**
     * Every listener of the action must allow it; no listeners means allowed, and the first
     * refusal stops the loop.
     */
    private boolean canExecuteAction(int actionId) {
        synchronized (beforeActionsListeners) {
            ArrayList<BeforeActionsListener> list = beforeActionsListeners.get(actionId);
            if (list != null) {
                for (BeforeActionsListener listener : list) {
                    if (!listener.canExecuteAction(actionId)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Before initialization the request is logged and dropped; otherwise the runnable runs on this
     * controller's handler once the facade is ready.
     */
    private void whenReady(final Runnable runnable) {
        if (!initialized) {
            log("Not initialized, can't play");
            return;
        }
        mediaServiceFacade.isReadyAsync(runnable, handler);
    }

    /**
     * The buffering title string is shown while the native player loads the URL.
     */
    private void playNative(final String url, final int audioContext, final int position) {
        whenReady(new Runnable() {
            @Override
            public void run() {
                log("Play " + MediaPlayerService.contextToString(audioContext) + ": " + url);
                mediaServiceFacade.playNative(appContext.getString(R.string.buffering_title), url, audioContext, position, true);
            }
        });
    }

    /**
     * Reported as a user stop, so the handlers of the stop broadcast can tell it from an end or an
     * error.
     */
    private void stopNative() {
        mediaServiceFacade.stopNative(MediaPlayerService.STOP_BY_USER, true);
    }

    /**
     * A missing property gives false, since parseBoolean of null is false.
     */
    private boolean isUseTriton() {
        return Boolean.parseBoolean(config.getProperty("useTriton"));
    }

    // --- radio

    public void prepareStream(HandlerWrapper handlerWrapper, final List<String> urls) {
        // Silently does nothing when not initialized or without URLs; the ready callback runs on
        // the caller's handler.
        if (initialized && urls != null) {
            mediaServiceFacade.isReadyAsync(new Runnable() {
                @Override
                public void run() {
                    mediaServiceFacade.prepareStream(urls);
                }
            }, handlerWrapper);
        }
    }

    /** Live station: pre-roll when due, then breaking news when due, then the stream; podcast station: its episode. */
    public void playRadio() {
        // A vetoed request still sends the radio player stop message 30 so the radio screen shows
        // it as stopped.
        if (!canExecuteAction(ACTION_PLAY_RADIO)) {
            log("Play radio is not allowed now");
            updateUi(10, 30, null);
            return;
        }
        if (stationProfile == null) {
            log("No station profile, can't play radio");
            return;
        }
        // Podcast-player stations have no live stream; the radio button plays their episode
        // instead.
        if (stationProfile.getStationType() == StationProfile.STATION_TYPE_PODCAST_PLAYER) {
            playPodcastStation();
            return;
        }
        streamInterrupt = false;
        // The radio screen shows buffering right away, before the pre-roll request or stream
        // start.
        updateUi(10, 50, null);
        String prerollUrl = adMaster != null && adMaster.getPrerollAudioParameters() != null
                ? adMaster.getPrerollAudioParameters().getPreRollAudioUrl() : null;
        // The pre-roll plays only when a URL exists, it has not played and is not in progress, and
        // StateController says it is due; otherwise the chain goes straight on.
        if (!TextUtils.isEmpty(prerollUrl) && !stateController.isAdAudioPlayed() && !stateController.isProcessingPreRollAudio()
                && stateController.isItTimeToPreRollAudio()) {
            playPreroll(prerollUrl);
        } else {
            runNextPlay();
        }
    }

    private void playPreroll(String url) {
        // State and request time are recorded before the asynchronous request is made.
        stateController.setPreRollAudioState(StateController.STATE_PROCESS_REQUEST);
        stateController.setLastRequestPreRollAudioTime(SystemClock.elapsedRealtime());
        prerollAudioHelper.requestPrerollAudio(url, handler, new Runnable() {
            @Override
            public void run() {
                log("No pre-roll audio, play next");
                // Failure finishes with time -1, which keeps the request time just set, and goes
                // on to the next audio.
                onPreRollAudioFinished(-1L, true, true, false);
            }
        }, new RunnableWithParams<PrerollAudio>() {
            @Override
            public void run() {
                // A pre-roll answer without audio is handled exactly like a failed request.
                if (TextUtils.isEmpty(getParam().getAudioUrl())) {
                    onPreRollAudioFinished(-1L, true, true, false);
                } else {
                    // Marked as playing and played before the audio starts in the ad-before-stream
                    // context, whose filter receives its broadcasts.
                    stateController.setPreRollAudioState(StateController.STATE_PLAYING);
                    stateController.setAudioAdPlayed(true);
                    playNative(getParam().getAudioUrl(), MediaPlayerService.CONTEXT_AD_BEFORE_STREAM, 0);
                }
            }
        });
    }

    /**
     * A time of 0 or less leaves the last request time unchanged; for example the -1 from a failed
     * request keeps the stamp set by playPreroll.
     */
    public void onPreRollAudioFinished(long time, boolean failed, boolean playNext, boolean stoppedByUser) {
        log("Pre-roll finished, failed=" + failed + " byUser=" + stoppedByUser);
        stateController.setPreRollAudioState(StateController.STATE_FINISHED);
        stateController.setAudioAdPlayed(false);
        if (time > 0) {
            stateController.setLastRequestPreRollAudioTime(time);
        }
        if (playNext) {
            runNextPlay();
        }
    }

    /** Goes on with what plays after an interruption: the radio (breaking news, stream) or the station's episode. */
    public void runNextPlay() {
        // Podcast-player stations resume their episode; other stations continue with the breaking
        // news check and then the stream.
        if (stationProfile != null && stationProfile.getStationType() == StationProfile.STATION_TYPE_PODCAST_PLAYER) {
            playEpisode(false);
        } else {
            playBreakingNews();
        }
    }

    public void playBreakingNews() {
        String url = stationProfile != null ? stationProfile.getBreakingNewsUrl() : null;
        // Called while breaking news already plays, it ends the news now and starts the stream
        // instead of waiting.
        if (stateController.getBreakingNewsState() == StateController.STATE_PLAYING) {
            onBreakingNewsFinishPlaying(SystemClock.elapsedRealtime(), true, false);
        } else if (!TextUtils.isEmpty(url) && !stateController.isBreakingNewsPlayed() && stateController.isItTimeToBreakingNews()) {
            stateController.setBreakingNewsState(StateController.STATE_PLAYING);
            stateController.setBreakingNewsPlayed(true);
            stateController.setLastRequestBreakingNewsTime(SystemClock.elapsedRealtime());
            playNative(url, MediaPlayerService.CONTEXT_BREAKING_NEWS, 0);
        } else {
            playStream();
        }
    }

    public void setBreakingNewsPlaying(boolean played) {
        stateController.setBreakingNewsPlayed(played);
    }

    private void onBreakingNewsStarted() {
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                CurrentMasterFactory.createMetadataIntent(CurrentMasterFactory.INTENT_BREAKING_NEWS));
        // Any earlier timer is cancelled first so only one keeps updating the UI.
        stopTimerForPeriodicallyBreakingNewsUIUpdate();
        breakingNewsTimer = new Timer("BreakingNewsUi");
        // Runs on the Timer's own thread every second after one second; updateUi then posts to the
        // main thread.
        breakingNewsTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                // Position goes under the PLAY_PERCENT key and duration under BUFFER_PERCENT, sent
                // to the radio player as message 40.
                data.putInt(MediaPlayerService.PLAY_PERCENT, mediaServiceFacade.getNativePosition());
                data.putInt(MediaPlayerService.BUFFER_PERCENT, mediaServiceFacade.getNativeDuration());
                updateUi(10, 40, data);
            }
        }, 1000, 1000);
    }

    public void stopTimerForPeriodicallyBreakingNewsUIUpdate() {
        if (breakingNewsTimer != null) {
            breakingNewsTimer.cancel();
            breakingNewsTimer = null;
        }
    }

    public void onBreakingNewsFinishPlaying(long time, boolean playStream, boolean failed) {
        log("Breaking news finished" + (failed ? " by error" : ""));
        stopTimerForPeriodicallyBreakingNewsUIUpdate();
        stateController.setBreakingNewsState(StateController.STATE_FINISHED);
        // The time is stored whatever its value, unlike the pre-roll's time > 0 check.
        stateController.setLastRequestBreakingNewsTime(time);
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(
                CurrentMasterFactory.createMetadataIntent(CurrentMasterFactory.INTENT_BREAKING_NEWS_FINISH));
        if (playStream) {
            playStream();
        }
    }

    private void playStream() {
        // A profile without stream URLs gives an empty list rather than null.
        final List<String> urls = stationProfile.getStreamUrls() != null ? stationProfile.getStreamUrls() : new ArrayList<String>();
        whenReady(new Runnable() {
            @Override
            public void run() {
                log("Play stream " + urls);
                mediaServiceFacade.play(urls, MediaPlayerService.CONTEXT_STREAM, true, isUseTriton(),
                        tritonStationNameKey, tritonBroadcasterKey, tritonMountKey, passTritonStreamUrl);
            }
        });
    }

    public void pauseRadio() {
        streamInterrupt = false;
        // During the pre-roll or breaking news only the native player runs, so it is stopped;
        // otherwise the stream is stopped through the path matching the Triton setting.
        if (isPlayingNotRadio()) {
            stopNative();
        } else {
            mediaServiceFacade.stop(MediaPlayerService.STOP_BY_USER, true, isUseTriton());
        }
    }

    public void stopAnyAudio() {
        // In the stream context the stream stop is sent even if already stopped; other audio is
        // stopped only when it is not already stopped.
        if (getRawAudioServiceContext() == MediaPlayerService.CONTEXT_STREAM) {
            mediaServiceFacade.stop(MediaPlayerService.STOP_BY_USER, true, isUseTriton());
        } else if (!isStopped()) {
            stopNative();
        }
    }

    // --- episodes

    public EpisodeInfo getEpisodeInfo() {
        return episodeInfo;
    }

    public EpisodeInfo getPreviousEpisodeInfo() {
        return previousEpisodeInfo;
    }

    public DownloadItem getCurrentEpisode() {
        return currentEpisode;
    }

    public String getEpisodeAudioUrl() {
        return mediaServiceFacade.getEpisodeAudioUrl();
    }

    public int getEpisodePosition() {
        return mediaServiceFacade.getNativePosition();
    }

    public int getEpisodeDuration() {
        return mediaServiceFacade.getNativeDuration();
    }

    public void seekPlayingPosition(int position) {
        mediaServiceFacade.seekNative(position);
    }

    /**
     * The old info goes to previousEpisodeInfo and a fresh one starts with prerollRequest 0, so
     * callbacks still pending for the old one find it is no longer current and do nothing.
     */
    public void changeEpisodeUrl(String episodeId, String audioUrl, String prerollUrl, int audioContext) {
        previousEpisodeInfo.copy(episodeInfo);
        episodeInfo = new EpisodeInfo();
        episodeInfo.episodeId = episodeId;
        episodeInfo.audioUrl = audioUrl;
        episodeInfo.prerollUrl = prerollUrl;
        episodeInfo.context = audioContext;
    }

    public void playDownloadItem(DownloadItem item, String prerollUrl, int audioContext, boolean fromBeginning) {
        if (item == null || item.getEpisode() == null) {
            log("Nothing to play");
            return;
        }
        // Playing an episode from the list on screen makes that list the playlist; an item outside
        // it leaves the playlist unchanged.
        if (indexOf(episodesPlaylistCandidate, item.getId()) >= 0) {
            episodesPlaylist.clear();
            episodesPlaylist.addAll(episodesPlaylistCandidate);
        }
        currentEpisode = item;
        // A completed download with a file path plays from the file; anything else streams from
        // the episode's audio URL.
        String url = item.isDownloadComplete() && !TextUtils.isEmpty(item.getFilePath())
                ? item.getFilePath() : item.getEpisode().getAudioUrl();
        changeEpisodeUrl(item.getId(), url, prerollUrl, audioContext);
        playEpisode(fromBeginning);
    }

    /** Plays (or resumes) the current episode, after its pre-roll; fromBeginning ignores where it was left. */
    public void playEpisode(boolean fromBeginning) {
        if (TextUtils.isEmpty(episodeInfo.audioUrl)) {
            log("No episode to play");
            return;
        }
        // The same episode, paused in an episode context, is resumed where it stopped rather than
        // restarted, unless fromBeginning is asked for.
        if (!fromBeginning && isPaused() && isEpisodeOrPodcastApp() && TextUtils.equals(playingEpisodeId, episodeInfo.episodeId)) {
            mediaServiceFacade.resumeNative(true);
            return;
        }
        episodeFromBeginning = fromBeginning;
        // The pre-roll is requested only while prerollRequest is 0, so a second playEpisode for
        // the same info skips it and plays the episode itself.
        if (!TextUtils.isEmpty(episodeInfo.prerollUrl) && episodeInfo.prerollRequest == 0) {
            final EpisodeInfo requested = episodeInfo;
            // Set before the asynchronous request so a repeat call in the meantime does not
            // request it again.
            requested.prerollRequest = 1;
            prerollAudioHelper.requestPrerollAudio(requested.prerollUrl, handler, new Runnable() {
                @Override
                public void run() {
                    // On failure, only if no other episode was chosen meanwhile, the episode plays
                    // directly.
                    if (requested == episodeInfo) {
                        requested.prerollRequest = 5;
                        callEpisodePlay();
                    }
                }
            }, new RunnableWithParams<PrerollAudio>() {
                @Override
                public void run() {
                    // The pre-roll audio plays in the episode's own context with playingEpisodeId
                    // cleared, so a pause during it is not taken for the episode.
                    if (requested == episodeInfo) {
                        requested.prerollRequest = 4;
                        playingEpisodeId = null;
                        playNative(getParam().getAudioUrl(), requested.context, 0);
                    }
                }
            });
        } else {
            callEpisodePlay();
        }
    }

    public void callEpisodePlay() {
        playingEpisodeId = episodeInfo.episodeId;
        // Starts at 0 when asked to play from the beginning, otherwise at the position saved in
        // the episode history.
        int position = episodeFromBeginning ? 0 : episodeHistoryController.getPosition(playingEpisodeId);
        // Stored in the facade so getEpisodeAudioUrl reports the episode's URL and not its
        // pre-roll's.
        mediaServiceFacade.setEpisodeAudioUrl(episodeInfo.audioUrl);
        playNative(episodeInfo.audioUrl, episodeInfo.context, position);
    }

    public void saveLastEpisodePosition(int position) {
        // Nothing is saved without a playing episode id or for a negative position.
        if (playingEpisodeId != null && position >= 0) {
            episodeHistoryController.savePosition(playingEpisodeId, position);
        }
    }

    public void pauseEpisode() {
        mediaServiceFacade.pauseNative(true);
    }

    public void stopEpisode() {
        if (isEpisodeOrPodcastApp() && !isStopped()) {
            stopNative();
        }
    }

    private void playPodcastStation() {
        // Without a current episode the first slider item is used; if there is none,
        // playDownloadItem logs and plays nothing.
        if (currentEpisode == null && sliderMaster != null && sliderMaster.getSize() > 0) {
            currentEpisode = sliderItemToDownloadItem(sliderMaster.getSliderMasterItem(0));
        }
        playDownloadItem(currentEpisode, null, MediaPlayerService.CONTEXT_PODCAST_APP, false);
    }

    /**
     * The episode's own image is used when it has one, otherwise the podcast's image and md5; the
     * audio URL becomes the slide's cell URL.
     */
    public static SliderMasterItem downloadsItemToSliderItem(DownloadItem item) {
        SliderMasterItem slide = new SliderMasterItem();
        Episode episode = item.getEpisode();
        slide.setId(item.getId());
        slide.setTitle(episode.getEpisodeTitle());
        slide.setDescription(episode.getEpisodeDescription());
        boolean ownImage = !TextUtils.isEmpty(episode.getImageUrl());
        slide.setCellImageUrl(ownImage ? episode.getImageUrl() : item.getPodcastImgUrl());
        slide.setCellImageMd5(ownImage ? episode.getImageMd5() : item.getPodcastImgMd5());
        slide.setCellAtnUrl(episode.getAudioUrl());
        return slide;
    }

    /**
     * The item has no file path or download, so playDownloadItem streams it from the slide's audio
     * URL.
     */
    private static DownloadItem sliderItemToDownloadItem(SliderMasterItem slide) {
        Episode episode = new Episode();
        episode.setId(slide.getId());
        episode.setEpisodeTitle(slide.playDisplayableGetTitle());
        episode.setEpisodeDescription(slide.playDisplayableGetDescription());
        episode.setImageUrl(slide.playDisplayableGetCellImageUrl());
        episode.setImageMd5(slide.playDisplayableGetCellImageMd5());
        episode.setAudioUrl(slide.playDisplayableGetCellAtmUrl());
        DownloadItem item = new DownloadItem();
        item.setEpisode(episode);
        return item;
    }

    // --- episode playlist

    public void clearEpisodesPlaylistCandidate() {
        episodesPlaylistCandidate.clear();
    }

    /** The episodes of the list on screen: they become the playlist when one of them is played. */
    public void addEpisodesPlaylistCandidate(PodcastEpisode podcastEpisode, String podcastName) {
        // Appended without a duplicate check; callers clear the list first when a new list is
        // shown.
        for (Episode episode : podcastEpisode.getEpisodes()) {
            DownloadItem item = new DownloadItem();
            item.setEpisode(episode);
            item.setPodcastId(podcastEpisode.getPodcastId());
            item.setPodcastName(podcastName);
            item.setPodcastImgUrl(podcastEpisode.getImgUrl());
            item.setPodcastImgMd5(podcastEpisode.getImgUrlMd5());
            item.setPodcastPreRollAudioUrl(podcastEpisode.getPreRollAudioUrl());
            episodesPlaylistCandidate.add(item);
        }
    }

    public void clearEpisodesPlaylist() {
        episodesPlaylist.clear();
    }

    public void addEpisodesToPlayList(ArrayList<DownloadItem> items) {
        // Appended without a duplicate check.
        episodesPlaylist.addAll(items);
    }

    public void switchAndStartItemFromList(String episodeId) {
        // An id not in the playlist does nothing; a found episode plays from the beginning with
        // its podcast's pre-roll.
        int index = indexOf(episodesPlaylist, episodeId);
        if (index >= 0) {
            DownloadItem item = episodesPlaylist.get(index);
            playDownloadItem(item, item.getPodcastPreRollAudioUrl(), MediaPlayerService.CONTEXT_FILE, true);
        }
    }

    /** Hands the callback the episode after (next) or before the current one in the playlist, or none. */
    public void switchToNextOrPreviousEpisode(RunnableWithParams<SwitchEpisodeInfo> callback, boolean next) {
        SwitchEpisodeInfo info = new SwitchEpisodeInfo();
        info.currentEpisode = currentEpisode;
        int index = currentEpisode != null ? indexOf(episodesPlaylist, currentEpisode.getId()) : -1;
        // For example with the playlist A, B, C and current B, next gives C and previous gives A;
        // with current C, next gives target 3, which is out of range, so nextEpisode stays null,
        // as it does when the current episode is not in the list.
        int target = index + (next ? 1 : -1);
        if (index >= 0 && target >= 0 && target < episodesPlaylist.size()) {
            info.nextEpisode = episodesPlaylist.get(target);
        }
        callback.setParam(info);
        // The callback is posted even without a neighbour, but only when a handler exists.
        if (handler != null) {
            handler.post(callback);
        }
    }

    /**
     * Returns the first match, or -1; a null id matches an item whose id is null.
     */
    private static int indexOf(List<DownloadItem> items, String episodeId) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getId(), episodeId)) {
                return i;
            }
        }
        return -1;
    }

    // --- what played before a report

    /** @return what plays now, for restoreCurrent; null when nothing plays. */
    public Object storeCurrent() {
        // Only playing or buffering audio is stored; a paused player gives null, so restoreCurrent
        // then does nothing.
        if (!isPlayingOrBuffering()) {
            return null;
        }
        StoredState state = new StoredState();
        state.context = getRawAudioServiceContext();
        if (isEpisodeOrPodcastApp()) {
            // The position goes to the episode history so that playEpisode(false) on restore
            // starts from there.
            saveLastEpisodePosition(getEpisodePosition());
            state.episodeInfo.copy(episodeInfo);
            state.episode = currentEpisode;
        }
        return state;
    }

    public void restoreCurrent(Object stored) {
        // Null or any other object is ignored.
        if (!(stored instanceof StoredState)) {
            return;
        }
        StoredState state = (StoredState) stored;
        if (MediaPlayerService.isRadioContext(state.context)) {
            // The radio restarts through playRadio, so a pre-roll or breaking news that is due
            // plays first.
            playRadio();
        } else if (MediaPlayerService.isEpisodeContext(state.context) || MediaPlayerService.isPodcastAppContext(state.context)) {
            // The copied prerollRequest comes back with it, so a pre-roll already requested is not
            // requested again.
            episodeInfo.copy(state.episodeInfo);
            currentEpisode = state.episode;
            playEpisode(false);
        }
    }

    // --- traffic

    public void playTraffic(boolean playAll, String id, String url) {
        if (!isPlayTraffic()) {
            // The snapshot is taken only when traffic is not already playing, so moving from one
            // report to another keeps the audio from before the first report.
            trafficHelper.setServiceState(storeCurrent());
        }
        // Playing a single report while play-all runs ends play-all.
        if (!playAll && trafficHelper.isPlayAll()) {
            trafficHelper.onAudioStopped();
        }
        trafficHelper.setCurrentTrafficId(id);
        playNative(url, MediaPlayerService.CONTEXT_TRAFFIC_AUDIO, 0);
    }

    public boolean isPlayTraffic() {
        return getRawAudioServiceContext() == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO && isPlayingOrBuffering();
    }

    public boolean isPlayTrafficWithId(String id) {
        return isPlayTraffic() && TextUtils.equals(id, trafficHelper.getCurrentTrafficId());
    }

    /** Stops the traffic report and play-all; finishing: the traffic screen is closing and needs no update. */
    public void stopTraffic(boolean finishing) {
        if (trafficHelper.isPlayAll()) {
            trafficHelper.onAudioStopped();
        }
        // Only traffic audio is stopped; anything else keeps playing.
        if (getRawAudioServiceContext() == MediaPlayerService.CONTEXT_TRAFFIC_AUDIO && !isStopped()) {
            stopNative();
        }
        if (!finishing) {
            updateUi(50, 30, null);
        }
    }

    private void onTrafficStopped(int stopContext) {
        // Only an end or an error counts; a user stop neither reports the item nor restores the
        // previous audio.
        if (stopContext == MediaPlayerService.STOP_BY_END || stopContext == MediaPlayerService.STOP_BY_ERROR) {
            trafficHelper.onAudioStopped(trafficHelper.getCurrentTrafficId(), stopContext == MediaPlayerService.STOP_BY_ERROR);
            // The previous audio comes back only after a single report played away from the
            // traffic screen.
            if (!trafficHelper.isPlayAll() && !trafficHelper.isTrafficScreen()) {
                restoreCurrent(trafficHelper.getServiceState());
            }
        }
    }

    // --- weather

    /** Plays the weather (or traffic) report for the listener's place; url null: the station's weather audio. */
    public void startWeatherAudio(String url, WeatherAudioListener listener) {
        if (url == null) {
            // A null URL means the station's weather audio URL, prepared by the weather helper; a
            // null result is reported as a location failure, a missing station URL as a weather
            // failure.
            String stationUrl = stationProfile != null ? stationProfile.getWeatherAudioUrl() : null;
            if (TextUtils.isEmpty(stationUrl)) {
                listener.onFailReceiveWeather();
                return;
            }
            url = weatherHelper.prepareAudioUrl(stationUrl);
            if (url == null) {
                listener.onFailReceiveLocation(1);
                return;
            }
        } else if (TextUtils.isEmpty(url)) {
            listener.onFailReceiveWeather();
            return;
        }
        // The snapshot goes to the listener, which restores from it, and the listener is kept for
        // the start and stop broadcasts.
        listener.setStoredAudioServiceState(storeCurrent());
        weatherAudioListener = listener;
        playNative(url, MediaPlayerService.CONTEXT_WEATHER_AUDIO, 0);
    }

    public boolean isWeatherAudioPlay() {
        return getRawAudioServiceContext() == MediaPlayerService.CONTEXT_WEATHER_AUDIO && isPlayingOrBuffering();
    }

    public void stopWeatherAudio() {
        if (getRawAudioServiceContext() == MediaPlayerService.CONTEXT_WEATHER_AUDIO && !isStopped()) {
            stopNative();
        }
    }

    private void onWeatherAudio(boolean start, boolean stop, int stopContext) {
        WeatherAudioListener listener = weatherAudioListener;
        if (listener == null) {
            return;
        }
        if (start) {
            listener.onAudioStarted();
        } else if (stop) {
            // Cleared before the callbacks so each stop is reported once; an error stop calls
            // onErrorFromService before onAudioStopped.
            weatherAudioListener = null;
            if (stopContext == MediaPlayerService.STOP_BY_ERROR) {
                listener.onErrorFromService("Weather audio failed");
            }
            listener.onAudioStopped();
        }
    }

    // --- alarm

    /** Gets the alarm sound ready: an asset file name or a URL; onPrepared runs when it can be played. */
    public void prepareAlarm(final String name, final Runnable onPrepared) {
        // A name with a scheme separator is used as a URL as it is; any other name is an asset
        // copied to the cache directory on a background thread.
        if (name.contains("://")) {
            alarmUrl = name;
            handler.post(onPrepared);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(appContext.getCacheDir(), name);
                try {
                    InputStream in = appContext.getAssets().open(name);
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the asset, which ends the loop.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    out.close();
                    in.close();
                    // alarmUrl is set and onPrepared posted only after a complete copy; on an
                    // exception neither happens and the previous alarmUrl stays.
                    alarmUrl = file.getAbsolutePath();
                    handler.post(onPrepared);
                } catch (Exception e) {
                    LogFactory.get().e(AudioServiceController.class, "No alarm sound " + name, e);
                }
            }
        }, "PrepareAlarm").start();
    }

    public void playAlarmOnce() {
        // Does nothing until prepareAlarm has set a URL.
        if (alarmUrl != null) {
            alarmOnce = true;
            playNative(alarmUrl, MediaPlayerService.CONTEXT_ALARM_INTRO, 0);
        }
    }

    /** The alarm sound ended (or failed): after the alarm intro the radio goes on. */
    public void continueAlarmIntro(boolean failed) {
        log("Alarm sound ended" + (failed ? " by error" : ""));
        // After playAlarmOnce the alarm player only gets the stop message 30; otherwise playback
        // goes on as after any interruption, with the radio chain or the station's episode.
        if (alarmOnce) {
            alarmOnce = false;
            updateUi(40, 30, null);
        } else {
            runNextPlay();
        }
    }

    // --- volume

    private AudioManager audioManager() {
        // Looked up on every call rather than kept.
        return (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public int getVolume() {
        return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setVolume(int volume) {
        // The volume is clamped to 0..max, for example 20 with a maximum of 15 gives 15 and -3
        // gives 0; flags 0 means no system volume UI is shown.
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, getMaxVolume())), 0);
    }
}
