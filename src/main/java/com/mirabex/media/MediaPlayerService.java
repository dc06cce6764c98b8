/*
 * Android bound service that plays audio through one engine at a time: the platform MediaPlayer
 * for files, a buffered network pipeline that feeds StreamPlayer, TritonPlayer, or a Media3
 * ExoPlayer, chosen by the shared type field. Binder calls start each play path, which records
 * type, context and url, takes the Wi-Fi and CPU locks, and reports progress by setting state and
 * sending LocalBroadcastManager intents. initializeStaticValues builds the names of those intents
 * and must run first. Each stop path releases its engine, drops the locks and broadcasts a reason
 * code. Audio focus, headset, Bluetooth and call listeners stop or pause playback with interrupt
 * reasons and can later restart it from the saved url and type.
 */
package com.mirabex.media;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.datasource.DefaultDataSourceFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;

import com.mirabex.media.listeners.ProgressiveErrorListener;
import com.mirabex.media.listeners.ProgressiveStreamListener;
import com.mirabex.media.utils.BasePacketInputStream;
import com.mirabex.media.utils.NetworkReconectingStream;
import com.mirabex.media.utils.NetworkStreamProvider;
import com.mirabex.media.utils.NotificationSettings;
import com.mirabex.media.utils.StreamBufferingListener;
import com.axhive.logging.LogFactory;
import com.axhive.utils.HandlerWithDelayInterface;
import com.axhive.utils.StringUtils;
import com.tritondigital.player.TritonPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements HandlerWithDelayInterface by posting to a main-looper handler that onDestroy sets to
 * null, so posts made after destruction are dropped.
 */
public class MediaPlayerService extends Service implements HandlerWithDelayInterface {
    /* Supported Audio Modes */
    public static final int    HQ_AUDIO_MODE = 1;
    /**
     * LQ_AUDIO_MODE is the value getAudioMode starts from when neither audio mode preference
     * yields a number; the chosen mode is passed to StreamPlayer.play.
     */
    public static final int    LQ_AUDIO_MODE = 2;

    /**
     * Budget of restarts after StreamPlayer decode errors. playCLib reloads
     * restDecodeErrorRetryAttempts with this value before each fresh start, and each decode error
     * spends one before the service falls back to tryRestartStream.
     */
    public final static int DECODE_ERROR_RETRY_ATTEMPTS  = 5;
    public final static int       RTSPPROXY_AUDIO_MODE   = -1;


    /**
     * Engine codes stored in type. notifyPlaying, notifyBuffering and notifyStop pick the
     * broadcast action from this code, and TYPE_MEDIAX reuses the CLib actions, so receivers
     * cannot tell MediaX apart from CLib by action alone.
     */
    public static final int       TYPE_PROXY     = 0;
    public static final int       TYPE_NATIVE    = 1;
    public static final int       TYPE_CLIB      = 2;
    public static final int       TYPE_TRITON    = 3;
    public static final int       TYPE_MEDIAX    = 4;

    public static final int         AACP_FORMAT  = 1;
    public static final int          AAC_FORMAT  = 2;
    public static final int          MP3_FORMAT  = 3;
    public static final int       UNKNOWN_FORMAT = 4;

    /**
     * Values stored in context and echoed in every status broadcast under CONTEXT. Only
     * CONTEXT_STREAM makes the audio focus handler stop and restart a stream engine; any other
     * value takes the native pause and resume path.
     */
    public static final int       CONTEXT_STREAM          = 0;
    public static final int       CONTEXT_FILE            = 1;
    public static final int       CONTEXT_AD_BEFORE_STREAM = 2;
    public static final int           CONTEXT_BREAKING_NEWS = 4;
    public static final int           CONTEXT_WEATHER_AUDIO = 6;
    public static final int           CONTEXT_ALARM_INTRO   = 7;
    public static final int           CONTEXT_TRAFFIC_AUDIO = 8;
    public static final int           CONTEXT_PODCAST_APP   = 9;

    /**
     * Extra keys for status intents: CONTEXT carries the current context, STOP_CONTEXT the stop
     * reason, and NATIVE_POSITION a millisecond position or POSITION_NOT_USED.
     */
    public static final String CONTEXT = "context";

    public static final String NATIVE_POSITION = "native_position";

    public static final String STOP_CONTEXT = "stop_context";

    /**
     * Sent as NATIVE_POSITION by the two-argument notifyStop, and by stop() when the native player
     * was not playing at the moment it was stopped.
     */
    public static final int POSITION_NOT_USED = -1;

    /**
     * Stop reasons kept in stopContext. Only STOP_BY_INTERUPT lets a later audio focus gain
     * restart a stream, so a user or error stop stays stopped.
     */
    public static final int STOP_BY_USER = 0;
    public static final int STOP_BY_END = 1;
    public static final int STOP_BY_INTERUPT = 2;
    public static final int STOP_BY_ERROR = 3;

    /**
     * Pause reasons kept in pauseContext. An audio focus gain resumes native playback only after a
     * PAUSE_BY_INTERUPT pause.
     */
    public static final int PAUSE_BY_INTERUPT = 5;
    public static final int PAUSE_BY_USER = 4;

    /**
     * Full action and extra names. All of them stay null until initializeStaticValues prefixes the
     * matching _VALUE constant with the caller's authority string.
     */
    public static String NEED_RESTART_ACTION;

    public static String START_ACTION;
    public static String STOP_ACTION;
    public static String BUFFERING_ACTION;

    public static String STOP_NATIVE_ACTION;
    public static String START_NATIVE_ACTION;
    public static String RESUME_NATIVE_ACTION;
    public static String BUFFERING_NATIVE_ACTION;
    public static String PAUSE_NATIVE_ACTION;

    public static String RECONNECTED_STREAM_ACTION;

    public static String STOP_CLIB_ACTION;
    public static String START_CLIB_ACTION;
    public static String BUFFERING_CLIB_ACTION;

    public static String BUFFER_UPDATE_ACTION;
    public static String BUFFER_STATE_CHANGED_ACTION;
    public static String STREAM_BUFERRING_ACTION;

    public static String STOP_TRITON_ACTION;
    public static String PAUSE_TRITON_ACTION;
    public static String START_TRITON_ACTION;
    public static String RESUME_TRITON_ACTION;
    public static String BUFFERING_TRITON_ACTION;
    public static String SHOW_TRITON_BANNER_ACTION;

    public static String SHOW_NOTIFICATION_ACTION;
    public static String HIDE_NOTIFICATION_ACTION;
    public static String UPDATE_NOTIFICATION_ACTION;
    public static String NOTIFICATION_PLAYER_ACTION;

    public static String TARGET_AMOUNT;
    public static String LOADED_AMOUNT;

    public static String AFTER_NOTIFICATION_ACTION;
    public static final String EXTRA_SHOW_ERROR_MESSAGE = "SHOW_ERROR_MESSAGE";

    public static String BUFFER_PERCENT;
    public static String PLAY_PERCENT;

    public static String METADATA_RECEIVED;
    public static String METADATA_RECEIVED_COMMERCIAL;

    public static String METADATA_ENABLED;
    public static String METADATA_HAS;
    public static String METADATA;

    private static final String AFTER_NOTIFICATION_ACTION_VALUE = "AFTER_NOTIFICATION";

    /**
     * Suffixes that initializeStaticValues joins to the authority; changing one changes the action
     * that every receiver must register for.
     */
    private static final String BUFFERING_ACTION_VALUE       = "MediaPlayerService.Buffering";
    private static final String BUFFERING_NATIVE_ACTION_VALUE       = "MediaPlayerService.BufferingNative";
    private static final String BUFFERING_CLIB_ACTION_VALUE       = "MediaPlayerService.BufferingCLib";
    private static final String BUFFERING_TRITON_ACTION_VALUE       = "MediaPlayerService.BufferingTriton";
    private static final String BUFFER_STATE_CHANGED_ACTION_VALUE    = "MediaPlayerService.BufferingStateChanged";
    public static final String BUFFER_PERCENT_ACTION_VALUE = "BufferPercent";
    public static final String PLAY_PERCENT_ACTION_VALUE = "PlayPercent";
    private static final String BUFFER_UPDATE_ACTION_VALUE    = "MediaPlayerService.BufferingUpdate";


    private static final String START_ACTION_VALUE         = "MediaPlayerService.Start";

    private static final String START_NATIVE_ACTION_VALUE         = "MediaPlayerService.StartNative";

    private static final String START_CLIB_ACTION_VALUE        = "MediaPlayerService.StartCLib";

    private static final String START_TRITON_ACTION_VALUE        = "MediaPlayerService.StartTriton";
    private static final String RESUME_TRITON_ACTION_VALUE        = "MediaPlayerService.ResumeTriton";


    private static final String STOP_ACTION_VALUE             = "MediaPlayerService.Stop";


    private static final String PAUSE_NATIVE_ACTION_VALUE             = "MediaPlayerService.PauseNative";
    private static final String RESUME_NATIVE_ACTION_VALUE  = "MediaPlayerService.ResumeNative";

    private static final String STOP_NATIVE_ACTION_VALUE  = "MediaPlayerService.StopNative";

    private static final String PAUSE_TRITON_ACTION_VALUE  = "MediaPlayerService.PauseTriton";

    private static final String SHOW_TRITON_BANNER_ACTION_VALUE = "MediaPlayerService.ShowTritonBanner";

    private static final String STOP_TRITON_ACTION_VALUE  = "MediaPlayerService.StopTriton";


    private static final String RECONNECTED_STREAM_ACTION_VALUE  = "MediaPlayerService.ReconnectedStream";



    private static final String STOP_CLIB_ACTION_VALUE  = "MediaPlayerService.StopCLib";

    private static final String STREAM_BUFERRING_ACTION_VALUE       = "MediaPlayerService.StreamBuffering";

    private static final String NEED_RESTART_ACTION_VALUE  = "MediaPlayerService.RestartService";
    private static final String SHOW_NOTIFICATION_VALUE  = "MediaPlayerService.ShowNotification";
    private static final String HIDE_NOTIFICATION_VALUE  = "MediaPlayerService.HideNotification";
    private static final String UPDATE_NOTIFICATION_VALUE  = "MediaPlayerService.UpdateNotification";

    private static final String NOTIFICATION_PLAYER_VALUE  = "MediaPlayerService.NotificationPlayer";

    public static final String METADATA_RECEIVED_ACTION_VALUE = "MetadataReceived";
    public static final String METADATA_RECEIVED_COMMERCIAL_ACTION_VALUE = "MetadataReceivedCommercial";

    public static final String LOADED_AMOUNT_ACTION_VALUE = "loadedAmount";
    public static final String TARGET_AMOUNT_ACTION_VALUE = "targetAmount";

    public static final String METADATA_ENABLED_ACTION_VALUE = "MetadataEnabled";
    public static final String METADATA_HAS_ACTION_VALUE = "MetadataHas";
    public static final String METADATA_ACTION_VALUE = "Metadata";

    /**
     * Values of state. Apart from the initial value set in onCreate, state is written only by
     * notifyPlaying, notifyBuffering, notifyStop, notifyResume and notifyPause, and each of these
     * also sends a broadcast.
     */
    public static final int STATE_STOPPED   = 0;
    public static final int STATE_PLAYING   = 1;
    public static final int STATE_BUFFERING = 2;
    public static final int STATE_PAUSED    = 3;


    /* Constant locate file which for play, (for develop and testing) */
    private static final String LOCAL_FILE_NAME =
            "25-05-2013_06-22-12.raw";
    /* Length buffer for parsing metadata from stream */
    private final static int METADATA_BUFFER_LENGTH = 128*128; // 16 KB

    private static final int BYTES_IN_KB = 1000;

    /* Default stream buffer settings */
    private static final int DEFAULT_TOTAL_BUFFER_SIZE = 256000;
    /**
     * Buffer levels used when preferences is null or any of its buffer calls throws.
     * openInputDataStream passes them to StreamBuffering as the total size, resume-download and
     * start-play levels in bytes.
     */
    private static final int DEFAULT_BUFFER_RESUME_DOWNLOAD = 235000;
    private static final int DEFAULT_BUFFER_START_PLAY = 131072;


    ///Audio track Pool
    //
    public  static final int DEFAULT_AUDIO_TRACK_SAMPLES = 300000;
    /**
     * Pool sizes are read in onCreate from default SharedPreferences under the PREF_ keys; these
     * defaults apply when a key is absent.
     */
    public  static final int DEFAULT_MAX_SAMPLES_TO_WRITE = 512;
    public static final String PREF_AUDIO_TRACK_SAMPLES = "PREF_AUDIO_TRACK_SAMPLES";
    public static final String PREF_MAX_SAMPLES_TO_WRITE = "PREF_MAX_SAMPLES_TO_WRITE";

    /**
     * Small icon and fallback title used when getNotificationBuilder first builds the
     * notification. Changing them later has no effect until resetNotification clears and rebuilds
     * the builder.
     */
    public static int ICON_FOR_NOTIFICATION_RES = android.R.drawable.ic_dialog_info;

    public static String DEFAULT_NOTIFICATION_TITLE = "";

    /**
     * Joins TelephonyCallback with its CallStateListener interface so that callStateListener can
     * be one anonymous object passed to registerTelephonyCallback on API 31 and later.
     */
    private abstract static class CallStateListener extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public abstract void onCallStateChanged(int state);
    }

    /**
     * Engine code of the last play request. It is kept after a stop so that the interrupt, call
     * and focus handlers know which engine to restart.
     */
    private int type;
    private volatile boolean destroyed = false;
    /**
     * True from the start of stop() until its background thread finishes. It is volatile because
     * that other thread clears it.
     */
    private volatile boolean operationInProgress = false;
    /**
     * Whether status changes refresh the notification text. Each play, stop, pause and resume call
     * overwrites it with the caller's flag, so the last request decides.
     */
    private boolean showNotificationMessage = true;
    private int state;
    private int context;
    /**
     * Reason given to the last notifyStop; the audio focus gain handler reads it to decide whether
     * to restart a stream.
     */
    private int stopContext;
    /**
     * Label shown in the notification while buffering. The binder play methods replace it before
     * starting, and tryRestartStream sends it back out with the error broadcast.
     */
    private String playContext = "Starting radio";
    /**
     * Decode-error restarts left for the current CLib stream; see DECODE_ERROR_RETRY_ATTEMPTS for
     * how it is refilled and spent.
     */
    private int restDecodeErrorRetryAttempts = 0;
    private int pauseContext = PAUSE_BY_USER;
    /**
     * Timer and counter for retrying a Triton stream after player state 202. Both are reset when
     * state 203 arrives or when the retries run out.
     */
    private Timer reloadTritonTimer = null;
    private int reloadTritonCount = 0;

    private NotificationSettings notificationSettings;

    private IMediaPreferences preferences;

    private String url;

    private String tritonMount;
    private String tritonBroadcaster;
    private String tritonStationName;
    /**
     * Triton station settings saved by playTritonStream, so that the focus gain handler can call
     * it again with the same arguments.
     */
    private Integer tritonPassStreamUrl;

    private Handler handler;

    /**
     * Static field, so every instance shares it. The app sets it, and it becomes the custom
     * content view when the notification builder is created.
     */
    private static RemoteViews internalStubForNotificationRemoteViews;

    /**
     * Created once in initWifiAndCPULocker. Each play path acquires these locks and each stop path
     * releases them.
     */
    private WifiManager.WifiLock mWifiLock;
    private PowerManager.WakeLock wakeLock;

    private String songTitle = "";

    private BroadcastReceiver errorStopBroadcastReciver;
    /**
     * radioInterrupted and interruptedType record that a phone call stopped playback and which
     * engine was playing, so the idle call state can restart that engine once.
     */
    private boolean radioInterrupted = false;
    private int interruptedType;

    private MediaPlayer mediaPlayer = null;

    private TritonPlayer tritonPlayer = null;

    private TelephonyManager telephonyManager = null;

    private StreamPlayer streamPlayer = null;

    private AudioManager audioManager;

    /**
     * Stream currently fed to streamPlayer. In playStream it becomes the AudioInputStream that
     * wraps the cached packetInputStream, and every error or stop path closes it and clears that
     * cache.
     */
    private BasePacketInputStream dataStream = null;

    /**
     * Millisecond offset to seek to once the native player is prepared; it is set to zero after
     * use.
     */
    private int nativePosition;

    private AudioInputStream audioInputStream = null;

    /* flags for constant */
    private static final boolean ENABLE_STREAM_SAVER = false;
    private static final boolean PLAY_FROM_SAVED_FILE = false;

    private AudioTrackPool audioTrackPool;

    /**
     * Maps audio focus changes to the engines. A transient loss while playing or buffering stops a
     * stream engine with STOP_BY_INTERUPT or pauses native audio with PAUSE_BY_INTERUPT. A
     * permanent loss does the same, but only while playing. A gain restarts a stream only if an
     * interrupt stopped it, and resumes native audio only after an interrupt pause, so a user stop
     * or pause is not undone.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                LogFactory.get().i(MediaPlayerService.class, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (state == STATE_PLAYING || state == STATE_BUFFERING) {
                    LogFactory.get().i(MediaPlayerService.class, "state == STATE_PLAYING || state == STATE_BUFFERING");
                    if (getContext() == CONTEXT_STREAM) {
                        if (type == TYPE_CLIB) {
                            LogFactory.get().i(MediaPlayerService.class, "stopCLib");
                            stopCLib(STOP_BY_INTERUPT, false);
                        } else if (type == TYPE_TRITON) {
                            LogFactory.get().i(MediaPlayerService.class, "stopTriton");
                            stopTriton(STOP_BY_INTERUPT, false);
                        } else if (type == TYPE_MEDIAX) {
                            LogFactory.get().i(MediaPlayerService.class, "stopMediaX");
                            stopMediaX(STOP_BY_INTERUPT, false);
                        }
                    } else {
                        LogFactory.get().i(MediaPlayerService.class, "pauseNative");
                        pauseNative(false, PAUSE_BY_INTERUPT);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                LogFactory.get().i(MediaPlayerService.class, "AUDIOFOCUS_GAIN");
                if (getContext() == CONTEXT_STREAM) {
                    LogFactory.get().i(MediaPlayerService.class, "context == CONTEXT_STREAM");
                    // Both checks matter. stopContext shows the stop came from an interrupt, and
                    // the state test skips the restart if something is already playing or
                    // buffering.
                    if (stopContext == STOP_BY_INTERUPT) {
                        if (state == STATE_PAUSED || state == STATE_STOPPED) {
                            if (type == TYPE_CLIB) {
                                LogFactory.get().i(MediaPlayerService.class, "playCLib");
                                playCLib(url, CONTEXT_STREAM, true);
                            } else if (type == TYPE_TRITON) {
                                LogFactory.get().i(MediaPlayerService.class, "playTriton");
                                // Triton is restarted with the url and station values saved by the
                                // last playTritonStream call.
                                playTritonStream(url, CONTEXT_STREAM, true, tritonMount, tritonBroadcaster, tritonStationName, tritonPassStreamUrl);
                            } else if (type == TYPE_MEDIAX) {
                                LogFactory.get().i(MediaPlayerService.class, "playMediaX");
                                playMediaX(url, CONTEXT_STREAM, true);
                            }
                        }
                    }
                } else {
                    // Only a pause made with PAUSE_BY_INTERUPT is undone. The one-argument
                    // pauseNative records PAUSE_BY_USER, and such a pause is left as it is.
                    if (pauseContext == PAUSE_BY_INTERUPT) {
                        LogFactory.get().i(MediaPlayerService.class, "resumeNative");
                        resumeNative(false);
                    }
                }
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS){
                LogFactory.get().i(MediaPlayerService.class, "AUDIOFOCUS_LOSS");
                // Unlike the transient case, a player that is still buffering keeps going on a
                // permanent loss.
                if (state == STATE_PLAYING){
                    LogFactory.get().i(MediaPlayerService.class, "state == STATE_PLAYING || state == STATE_BUFFERING");
                    if (getContext() == CONTEXT_STREAM) {
                        if (type == TYPE_CLIB) {
                            LogFactory.get().i(MediaPlayerService.class, "stopCLib");
                            stopCLib(STOP_BY_INTERUPT, false);
                        } else if (type == TYPE_TRITON) {
                            LogFactory.get().i(MediaPlayerService.class, "stopTriton");
                            stopTriton(STOP_BY_INTERUPT, false);
                        } else if (type == TYPE_MEDIAX) {
                            LogFactory.get().i(MediaPlayerService.class, "stopMediaX");
                            stopMediaX(STOP_BY_INTERUPT, false);
                        }
                    } else {
                        LogFactory.get().i(MediaPlayerService.class, "pauseNative");
                        pauseNative(false, PAUSE_BY_INTERUPT);
                    }
                }
            }


        }
    };

    /* Native MediaPlayer listeners */

    private android.media.MediaPlayer.OnPreparedListener nativePreparedListener = new android.media.MediaPlayer.OnPreparedListener() {
        // Starts playback once prepareAsync completes, seeking first to a saved nativePosition.
        // Setting that field to zero stops a later prepare from seeking there again. notifyPlaying
        // runs even when seek or start throws, so clients get a start broadcast once the player is
        // prepared.
        @Override
        public void onPrepared(android.media.MediaPlayer mediaPlayer) {
            LogFactory.get().i(MediaPlayerService.class, "start playing");
            try {
                int duration = mediaPlayer.getDuration();
                LogFactory.get().i(MediaPlayerService.class, "Duration = " + duration);
                if (nativePosition > 0) {
                    mediaPlayer.seekTo(nativePosition);
                    nativePosition = 0;
                }
                mediaPlayer.start();
            } catch (Exception e) {
                LogFactory.get().e(MediaPlayerService.class, "", e);
            }
            notifyPlaying(STATE_PLAYING);
        }
    };

    /**
     * Natural end of a file. It stops with STOP_BY_END, which releases the player on stop()'s
     * thread, and keeps the current notification flag.
     */
    private android.media.MediaPlayer.OnCompletionListener nativeCompleteListener = new android.media.MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(android.media.MediaPlayer mediaPlayer) {
            stop(true, STOP_BY_END, showNotificationMessage);
        }
    };

    /**
     * Reports progress only while the player is playing, so buffering callbacks during a pause are
     * ignored. If reading the duration or position throws, that value falls back to 0.
     */
    private android.media.MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new android.media.MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(android.media.MediaPlayer mediaPlayer, int percent) {
            if (mediaPlayer.isPlaying()) {
                int duration = 0;
                try {
                    duration = mediaPlayer.getDuration();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "can't get duration", e);
                }
                int curPosition = 0;
                try {
                    curPosition = mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "can't get current position", e);
                }

                notifyBufferUpdate(duration, curPosition, percent);
            }
        }

    };

    /**
     * Forwards the fill percentages of each StreamBuffering, which openInputDataStream attaches
     * this listener to, as STREAM_BUFERRING_ACTION broadcasts.
     */
    private StreamBufferingListener streamBufferingListener = new StreamBufferingListener() {

        @Override
        public void onBuffering(int percent) {
            notifyStreamBuffering(percent);
        }
    };

    /**
     * Any native player error stops playback with STOP_BY_ERROR and no notification text.
     * Returning true marks the error as handled, so MediaPlayer does not also call the completion
     * listener and cause a second stop.
     */
    private android.media.MediaPlayer.OnErrorListener mediaPlayerErrorListener = new android.media.MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra) {
            LogFactory.get().e(MediaPlayerService.class, "Media plaer Error. What=" + what + ", Extra=" + extra);
            stop(true, STOP_BY_ERROR, false);
            return true;
        }
    };

    /**
     * Stops or pauses playback when a wired headset is unplugged.
     */
    private BroadcastReceiver headphonesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG is sticky, so registering in onCreate delivers the last plug
            // event at once. Returning here keeps that replay from pausing audio that is already
            // playing.
            if(isInitialStickyBroadcast()) {
                return;
            }

            String action = intent.getAction();

            LogFactory.get().i(MediaPlayerService.class, "in receiver Headset Plug");

            if (action.compareTo(Intent.ACTION_HEADSET_PLUG) == 0) {
                // State 0 means unplugged. Plug-in events carry a non-zero state and pass through
                // with no action.
                int state = intent.getIntExtra("state", 0);

                LogFactory.get().i(MediaPlayerService.class, "Headset plug, state (0-unplugged):" + state);

                if (state == 0) {
                    if (MediaPlayerService.this.state == STATE_BUFFERING ||
                            MediaPlayerService.this.state == STATE_PLAYING) {
                        // The reason used here is STOP_BY_USER, so a later audio focus gain will
                        // not restart the stream.
                        if (type == TYPE_NATIVE) {
                            pauseNative(showNotificationMessage);
                        } else if (type == TYPE_CLIB) {
                            stopCLib(STOP_BY_USER, showNotificationMessage);
                        } else if (type == TYPE_TRITON) {
                            stopTriton(STOP_BY_USER, showNotificationMessage);
                        } else if (type == TYPE_MEDIAX) {
                            stopMediaX(STOP_BY_USER, showNotificationMessage);
                        } else {
                            LogFactory.get().w(MediaPlayerService.class, "Audio is not stopped because can't detect type of playing audio");
                        }
                    }
                    LogFactory.get().i(MediaPlayerService.class, "in receiver Headset Plug, restart service");
                }
            }
        }
    };

    /**
     * Handles the system's becoming-noisy broadcast the same way as an unplug: native audio is
     * paused and the other engines are stopped with STOP_BY_USER.
     */
    private BroadcastReceiver audioBecomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogFactory.get().i(MediaPlayerService.class, "in receiver audioBecomingNoisyReceiver");
            if (state == STATE_BUFFERING ||
                    state == STATE_PLAYING) {
                LogFactory.get().i(MediaPlayerService.class, "something is playing");
                    if (type == TYPE_NATIVE) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping native");
                        pauseNative(showNotificationMessage);
                    } else if (type
                            == TYPE_CLIB) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping clib");
                        stopCLib(STOP_BY_USER, showNotificationMessage);
                    } else if (type == TYPE_TRITON) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping triton");
                        stopTriton(STOP_BY_USER, showNotificationMessage);
                    } else if (type == TYPE_MEDIAX) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping ,ediax");
                        stopMediaX(STOP_BY_USER, showNotificationMessage);
                    } else {
                        LogFactory.get().w(MediaPlayerService.class, "Audio is not stopped because can't detect type of playing audio");
                    }
            }
            LogFactory.get().i(MediaPlayerService.class, "in receiver audioBecomingNoisyReceiver restart service");
        }
    };
    /**
     * Only ACL disconnects change playback; connects and any other action are only logged.
     */
    private BroadcastReceiver bluetoothConnectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(isInitialStickyBroadcast()) {
                return;
            }

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                LogFactory.get().i(MediaPlayerService.class, "in receiver bluetooth connected");
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                LogFactory.get().i(MediaPlayerService.class, "in receiver bluetooth disconnected");
            } else {
                LogFactory.get().i(MediaPlayerService.class, "in receiver bluetooth unknown :" + intent.getAction());
            }

            if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                if (state == STATE_BUFFERING ||
                        state == STATE_PLAYING) {
                    LogFactory.get().i(MediaPlayerService.class, "something is playing");
                    if (type == TYPE_NATIVE) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping native");
                        pauseNative(showNotificationMessage);
                    } else if (type
                            == TYPE_CLIB) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping clib");
                        stopCLib(STOP_BY_USER, showNotificationMessage);
                    } else if (type == TYPE_TRITON) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping triton");
                        // Triton is the only engine stopped with STOP_BY_INTERUPT here, so a later
                        // audio focus gain can restart it. The other engines use STOP_BY_USER and
                        // stay stopped.
                        stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
                    } else if (type == TYPE_MEDIAX) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping mediax");
                        stopMediaX(STOP_BY_USER, showNotificationMessage);
                    } else {
                        LogFactory.get().w(MediaPlayerService.class, "Audio is not stopped because can't detect type of playing audio");
                    }
                }
            }
            LogFactory.get().i(MediaPlayerService.class, "in receiver bluetooth restart service");
        }
    };

    /**
     * Static accessors for the shared notification RemoteViews. A value set after the builder
     * exists is not used until resetNotification rebuilds the builder.
     */
    public static RemoteViews getRemoteViewsForNotificationPlayer() {
        return internalStubForNotificationRemoteViews;
    }

    public static void setRemoteViewsForNotificationPlayer(
            RemoteViews remoteViewsForNotificationPlayer) {
        internalStubForNotificationRemoteViews = remoteViewsForNotificationPlayer;
    }

    /**
     * Creates one listener on first use and keeps it in a static field. The listener turns buffer
     * fill updates into BUFFER_STATE_CHANGED_ACTION broadcasts.
     */
    private ProgressiveStreamListener getProgressiveStreamListener() {
        if (progressiveStreamListener == null) {
            progressiveStreamListener = new ProgressiveStreamListener() {

                @Override
                public void bufferStateChanged(final InputStream stream, final long targetAmount,
                                               final long loadedAmount) {
                    notifyBufferStateChanged(targetAmount, loadedAmount);
                }

            };
        }
        return progressiveStreamListener;
    }

    /**
     * Runs afterStopped once the current native player is gone. When state is buffering, playing
     * or paused, stop() releases the player on its own thread and runs afterStopped there after
     * the stop broadcast. Otherwise afterStopped runs at once on the caller's thread.
     */
    private void stopIfPlaying(Runnable afterStopped) {
        LogFactory.get().i(MediaPlayerService.class, "StopIfPlaying");
        if (state == STATE_BUFFERING ||
                state == STATE_PLAYING ||
                state == STATE_PAUSED) {
            stop(true, STOP_BY_INTERUPT,
                    showNotificationMessage, afterStopped);
        } else if (afterStopped != null) {
            afterStopped.run();
        }
    }

    private static ProgressiveStreamListener progressiveStreamListener;

    /**
     * Builds every public action and extra name as auth + "." + suffix. For auth "com.example",
     * START_ACTION becomes "com.example.MediaPlayerService.Start". It must be called before the
     * service sends any broadcast, because all these fields start as null, and the sender and its
     * receivers must use the same auth.
     */
    public static void initializeStaticValues(String auth) {
        NEED_RESTART_ACTION = auth + "." + NEED_RESTART_ACTION_VALUE;
        BUFFERING_ACTION = auth + "." + BUFFERING_ACTION_VALUE;
        START_ACTION = auth + "." + START_ACTION_VALUE;
        STOP_ACTION = auth + "." + STOP_ACTION_VALUE;
        STOP_NATIVE_ACTION = auth + "." + STOP_NATIVE_ACTION_VALUE;
        PAUSE_NATIVE_ACTION = auth + "." + PAUSE_NATIVE_ACTION_VALUE;
        START_NATIVE_ACTION = auth + "." + START_NATIVE_ACTION_VALUE;
        RESUME_NATIVE_ACTION = auth + "." + RESUME_NATIVE_ACTION_VALUE;
        BUFFERING_NATIVE_ACTION = auth + "." + BUFFERING_NATIVE_ACTION_VALUE;

        RECONNECTED_STREAM_ACTION = auth + "." + RECONNECTED_STREAM_ACTION_VALUE;

        STOP_CLIB_ACTION = auth + "." + STOP_CLIB_ACTION_VALUE;
        START_CLIB_ACTION = auth + "." + START_CLIB_ACTION_VALUE;
        BUFFERING_CLIB_ACTION = auth + "." + BUFFERING_CLIB_ACTION_VALUE;

        BUFFER_UPDATE_ACTION = auth + "." + BUFFER_UPDATE_ACTION_VALUE;

        BUFFER_STATE_CHANGED_ACTION = auth + "." + BUFFER_STATE_CHANGED_ACTION_VALUE;

        STREAM_BUFERRING_ACTION = auth + "." + STREAM_BUFERRING_ACTION_VALUE;

        STOP_TRITON_ACTION = auth + "." + STOP_TRITON_ACTION_VALUE;
        PAUSE_TRITON_ACTION = auth + "." + PAUSE_TRITON_ACTION_VALUE;
        START_TRITON_ACTION = auth + "." + START_TRITON_ACTION_VALUE;
        RESUME_TRITON_ACTION = auth + "." + RESUME_TRITON_ACTION_VALUE;
        BUFFERING_TRITON_ACTION = auth + "." + BUFFERING_TRITON_ACTION_VALUE;
        SHOW_TRITON_BANNER_ACTION = auth + "." + SHOW_TRITON_BANNER_ACTION_VALUE;

        SHOW_NOTIFICATION_ACTION = auth + "." + SHOW_NOTIFICATION_VALUE;
        HIDE_NOTIFICATION_ACTION = auth + "." + HIDE_NOTIFICATION_VALUE;
        UPDATE_NOTIFICATION_ACTION = auth + "." + UPDATE_NOTIFICATION_VALUE;
        NOTIFICATION_PLAYER_ACTION = auth + "." + NOTIFICATION_PLAYER_VALUE;

        TARGET_AMOUNT = auth + "." + TARGET_AMOUNT_ACTION_VALUE;
        LOADED_AMOUNT = auth + "." + LOADED_AMOUNT_ACTION_VALUE;
        BUFFER_PERCENT = auth + "." + BUFFER_PERCENT_ACTION_VALUE;
        PLAY_PERCENT = auth + "." + PLAY_PERCENT_ACTION_VALUE;

        METADATA_RECEIVED = auth + "." + METADATA_RECEIVED_ACTION_VALUE;
        METADATA_RECEIVED_COMMERCIAL = auth + "." + METADATA_RECEIVED_COMMERCIAL_ACTION_VALUE;

        METADATA_ENABLED = auth + "." + METADATA_ENABLED_ACTION_VALUE;
        METADATA_HAS = auth + "." + METADATA_HAS_ACTION_VALUE;
        METADATA = auth + "." + METADATA_ACTION_VALUE;

        AFTER_NOTIFICATION_ACTION = auth + "." + AFTER_NOTIFICATION_ACTION_VALUE;
    }

    /**
     * Sets up everything except playback: the audio track pool sized from preferences, the call
     * listeners, the receivers for headset, noisy audio and Bluetooth, the audio manager, the
     * sample rate and channel overrides from config, and the Wi-Fi and CPU locks.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        state = STATE_STOPPED;
        canUseNotification = true;
        // Main-looper handler used by post and postDelayed. onDestroy sets it to null so that
        // later posts are ignored.
        handler = new Handler(Looper.getMainLooper());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        int audioTAckSampels = prefs.getInt(PREF_AUDIO_TRACK_SAMPLES, DEFAULT_AUDIO_TRACK_SAMPLES);
        int maxSamlo= prefs.getInt(PREF_MAX_SAMPLES_TO_WRITE, DEFAULT_MAX_SAMPLES_TO_WRITE);
        audioTrackPool = new AudioTrackPool(audioTAckSampels, maxSamlo);

        LogFactory.get().i(MediaPlayerService.class, "init service");
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        ///
        ///  Create phone listener and register it
        ///
        TelephonyManager telephonyManagerPh = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // On API 31 and later the call callback is registered only if READ_PHONE_STATE is granted,
        // so without that permission calls do not interrupt playback on those versions. Older
        // versions use the deprecated PhoneStateListener instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                telephonyManagerPh.registerTelephonyCallback(getMainExecutor(), callStateListener);
            }
        } else {
            //noinspection deprecation
            telephonyManagerPh.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        notificationSettings = new NotificationSettings();
        // On API 23 and later the outgoing-call receiver is registered only when
        // PROCESS_OUTGOING_CALLS is granted; below that it is always registered. setRegistred
        // records this so onDestroy unregisters only a receiver that was registered, because
        // unregistering an unknown receiver throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.PROCESS_OUTGOING_CALLS) == PackageManager.PERMISSION_GRANTED) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(outgoingCallReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL), Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(outgoingCallReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
                }
                outgoingCallReceiver.setRegistred(true);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(outgoingCallReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(outgoingCallReceiver, new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL));
            }
            outgoingCallReceiver.setRegistred(true);
        }

        // Listens for a local error-stop action. Its receiver only marks the player stopped with
        // STOP_BY_INTERUPT and broadcasts that stop.
        LocalBroadcastManager.getInstance(this).registerReceiver(getBroadcastErrorReciver(), new IntentFilter("com.mirabex.tunekast3.errorNotifyStop"));

        ///
        ///  Headset register
        ///
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(headphonesReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(audioBecomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(headphonesReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            registerReceiver(audioBecomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(bluetoothConnectedReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(bluetoothConnectedReceiver, filter);
            }
        }

        ///
        ///  Audio client
        ///
        audioManager = (AudioManager)getApplicationContext().getSystemService(Context.AUDIO_SERVICE);


        // -1 means not configured. playStream then tries shared preferences first and, when the
        // native library is not loaded, falls back to 44100 Hz and 2 channels. A value that fails
        // to parse stays -1.
        sampleRateFromConfig = -1;
        String sampleRateString = loadConfigProperties().getProperty("sampleRate");
        if (sampleRateString != null) {
            try {
                sampleRateFromConfig = Integer.parseInt(sampleRateString);
            } catch (Exception e) {
                LogFactory.get().w(MediaPlayerService.class, "Can't parse sampleRate", e);
            }
        }

        // Same -1 rule for the channel count. config.properties is read again for each lookup
        // here.
        channelsFromConfig = -1;
        if (loadConfigProperties().getProperty("channels") != null) {
            try {
                channelsFromConfig = Integer.parseInt(loadConfigProperties().getProperty("channels"));
            } catch (Exception e){
                LogFactory.get().w(MediaPlayerService.class, "Can't parse channels", e);
            }
        }

        initWifiAndCPULocker();
    }

    private int sampleRateFromConfig;
    private int channelsFromConfig;

    /**
     * Reads assets/config.properties into a new Properties object on every call. If the file is
     * missing or unreadable it logs the error and returns an empty set, so every getProperty
     * returns null.
     */
    private Properties loadConfigProperties() {
        Properties properties = new Properties();
        try {
            InputStream rawResource = getAssets().open("config.properties");
            try {
                properties.load(rawResource);
            } finally {
                rawResource.close();
            }
        } catch (IOException e) {
            LogFactory.get().e(MediaPlayerService.class, "can't load config.properies", e);
        }
        return properties;
    }


    /**
     * Creates the full Wi-Fi lock and the partial CPU wake lock once. Both are reference counted,
     * but lockWifiAndCPU and unlockWifiAndCPU test isHeld first, so each lock holds at most one
     * count and a single release frees it.
     */
    private void initWifiAndCPULocker() {
        WifiManager wifiLockCreator = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        mWifiLock = wifiLockCreator.createWifiLock(WifiManager.WIFI_MODE_FULL, BLOOMBERG_WIFI_LOCKER);

        mWifiLock.setReferenceCounted(true);

        PowerManager cpuLockCreator = (PowerManager) getApplicationContext().getSystemService(POWER_SERVICE);

        wakeLock = cpuLockCreator.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "player_lock");

        wakeLock.setReferenceCounted(true);
    }

    /**
     * Acquires only when the lock is not held, so repeated play calls do not stack counts that a
     * single stop would leave behind.
     */
    private void lockWifiAndCPU() {
        if (mWifiLock != null && !mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }
        LogFactory.get().i(MediaPlayerService.class, "LOCK wifi and CPU");
    }

    private String BLOOMBERG_WIFI_LOCKER = "Player wifi locker";




    /**
     * Releases only when the lock is held. A reference-counted lock throws when released while not
     * held, and the many stop paths call this method freely.
     */
    private void unlockWifiAndCPU() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        LogFactory.get().i(MediaPlayerService.class, "UNLOCK wifi and CPU");
    }

    /**
     * Creates the receiver once, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private BroadcastReceiver getBroadcastErrorReciver() {
        if (errorStopBroadcastReciver == null) {
            errorStopBroadcastReciver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogFactory.get().e(MediaPlayerService.class, "in error broadcast reciver");
                    notifyStop(STATE_STOPPED, STOP_BY_INTERUPT);
                }
            };
        }
        return errorStopBroadcastReciver;
    }

    /**
     * Tears down in order: marks destroyed, clears the handler, stops all four engines with
     * STOP_BY_INTERUPT, unregisters the receivers and the phone listener, leaves foreground and
     * abandons audio focus. stop() releases the native player on a separate thread, and the
     * one-second sleep runs before the audio track pool is destroyed.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // With the handler null, post and postDelayed do nothing, and delayed runnables already
        // queued skip their work when they fire.
        handler = null;
        LogFactory.get().i(MediaPlayerService.class, "Stop#8");
        stop(false, STOP_BY_INTERUPT, showNotificationMessage);
        stopCLib(STOP_BY_INTERUPT, showNotificationMessage);
        stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
        stopMediaX(STOP_BY_INTERUPT, showNotificationMessage);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(getBroadcastErrorReciver());
        stopServiceForagroundAndHideNotification();
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (outgoingCallReceiver.isRegistred()) {
            unregisterReceiver(outgoingCallReceiver);
        }
        unregisterReceiver(headphonesReceiver);
        unregisterReceiver(audioBecomingNoisyReceiver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            unregisterReceiver(bluetoothConnectedReceiver);
        }
        LogFactory.get().i(MediaPlayerService.class, "onDestroy- abandonAudioFocus");
        audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            LogFactory.get().e(MediaPlayerService.class, "", e);
        }
        LogFactory.get().i(MediaPlayerService.class, "-----------stopping audio track pool--------");
        audioTrackPool.onDestroy();
        LogFactory.get().i(MediaPlayerService.class, "-----------audio track pool stopped--------");
        LogFactory.get().i(MediaPlayerService.class, "-----------service stopped--------");
    }

    /**
     * Call listener for versions before API 31. Ringing while playing or buffering records the
     * engine and stops or pauses it with an interrupt reason. The idle state restarts it once, and
     * only while state is stopped or paused. Only CLib, native and MediaX interruptions have a
     * restart case; the other types stay stopped.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if ((MediaPlayerService.this.getState() == MediaPlayerService.STATE_STOPPED
                            || MediaPlayerService.this.getState() == MediaPlayerService.STATE_PAUSED)
                            && radioInterrupted) {
                        // Cleared before restarting, so repeated idle events do not start playback
                        // twice.
                        radioInterrupted = false;
                        switch (interruptedType) {
                            case TYPE_CLIB: {
                                LogFactory.get().i(MediaPlayerService.class, "playCLib - CALL_STATE_IDLE old");
                                playCLib(url, CONTEXT_STREAM, showNotificationMessage);
                                break;
                            }
                            case TYPE_NATIVE: {
                                resumeNative(showNotificationMessage);
                                break;
                            }
                            case TYPE_MEDIAX: {
                                LogFactory.get().i(MediaPlayerService.class, "MediaX - CALL_STATE_IDLE old");
                                    playMediaX(url, CONTEXT_STREAM, showNotificationMessage);
                                break;
                            }

                        }
                     }
                    break;
                }

                case TelephonyManager.CALL_STATE_RINGING: {
                    if (MediaPlayerService.this.getState() == MediaPlayerService.STATE_PLAYING
                            || MediaPlayerService.this.getState() == MediaPlayerService.STATE_BUFFERING) {
                        radioInterrupted = true;
                        interruptedType = type;

                        switch (interruptedType) {
                            case TYPE_TRITON:
                                stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                            case TYPE_CLIB:
                                stopCLib(STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                            case TYPE_NATIVE:
                                pauseNative(showNotificationMessage);
                                break;
                            case TYPE_PROXY:
                                LogFactory.get().i(MediaPlayerService.class, "Stop#2");
                                stop(true, STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                            case TYPE_MEDIAX:
                                stopMediaX(STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                        }
                    }
                    break;
                }
            }
        }



    };



    /**
     * An outgoing call interrupts playback the same way ringing does and sets radioInterrupted, so
     * the next idle call state restarts the engine.
     */
    private CustomBroadcastReceiver outgoingCallReceiver = new CustomBroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                if (MediaPlayerService.this.getState() == MediaPlayerService.STATE_PLAYING
                        || MediaPlayerService.this.getState() == MediaPlayerService.STATE_BUFFERING) {
                    radioInterrupted = true;
                    interruptedType = type;
                    switch (interruptedType) {
                        case TYPE_TRITON:
                            stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
                            break;
                        case TYPE_CLIB:
                            stopCLib(STOP_BY_INTERUPT, showNotificationMessage);
                            break;
                        case TYPE_NATIVE:
                            pauseNative(showNotificationMessage);
                            break;
                        case TYPE_PROXY:
                            LogFactory.get().i(MediaPlayerService.class, "Stop#1");
                            stop(true, STOP_BY_INTERUPT, showNotificationMessage);
                            break;
                        case TYPE_MEDIAX:
                            stopMediaX(STOP_BY_INTERUPT, showNotificationMessage);
                            break;
                    }
                }
            }
        }
    };

    /**
     * API 31 and later version of phoneStateListener, with the same ringing and idle rules. It is
     * null on older versions, which never register it.
     */
    private CallStateListener callStateListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?  new CallStateListener() {

        @Override
        public void onCallStateChanged(int state) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    if ((MediaPlayerService.this.getState() == MediaPlayerService.STATE_STOPPED
                            || MediaPlayerService.this.getState() == MediaPlayerService.STATE_PAUSED)
                            && radioInterrupted) {
                        radioInterrupted = false;
                        switch (interruptedType) {
                            case TYPE_CLIB: {
                                LogFactory.get().i(MediaPlayerService.class, "playCLib - CALL_STATE_IDLE");
                                playCLib(url, CONTEXT_STREAM, showNotificationMessage);
                                break;
                            }
                            case TYPE_NATIVE: {
                                resumeNative(showNotificationMessage);
                                break;
                            }
                            case TYPE_MEDIAX: {
                                LogFactory.get().i(MediaPlayerService.class, "MediaX - CALL_STATE_IDLE");
                                playMediaX(url, CONTEXT_STREAM, showNotificationMessage);
                                break;
                            }
                        }
                    }
                    break;
                }
                case TelephonyManager.CALL_STATE_RINGING: {
                    if (MediaPlayerService.this.getState() == MediaPlayerService.STATE_PLAYING
                            || MediaPlayerService.this.getState() == MediaPlayerService.STATE_BUFFERING) {
                        radioInterrupted = true;
                        interruptedType = type;
                        switch (interruptedType) {
                            case TYPE_TRITON:
                                stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                            case TYPE_CLIB:
                                stopCLib(STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                            case TYPE_NATIVE:
                                pauseNative(showNotificationMessage);
                                break;
                            case TYPE_PROXY:
                                LogFactory.get().i(MediaPlayerService.class, "Stop#2");
                                stop(true, STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                            case TYPE_MEDIAX:
                                stopMediaX(STOP_BY_INTERUPT, showNotificationMessage);
                                break;
                        }
                    }
                    break;
                }
            }
        }



    } : null;

    /**
     * Pauses only a native player that is actually playing, and sends the millisecond position
     * read just before the pause. If pause throws, the player is stopped and released with
     * STOP_BY_INTERUPT. The notification flag is stored even when nothing is paused.
     */
    private void pauseNative(boolean showNotificationMessage, int pauseContext) {
        synchronized (this) {
            this.showNotificationMessage = showNotificationMessage;
            if (type == TYPE_NATIVE && state == STATE_PLAYING && mediaPlayer != null &&
                    mediaPlayer.isPlaying()) {
                try {
                    int curPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.pause();
                    notifyPause(STATE_PAUSED, pauseContext, curPosition);
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "pausing failed", e);
                    LogFactory.get().i(MediaPlayerService.class, "Stop#5");
                    stop(true, STOP_BY_INTERUPT, showNotificationMessage);
                }

            }
        }
    }

    /**
     * The one-argument form records PAUSE_BY_USER, so an audio focus gain will not resume this
     * pause.
     */
    private void pauseNative(boolean showNotificationMessage) {
        pauseNative(showNotificationMessage, PAUSE_BY_USER);
    }

    /**
     * Requests audio focus, then restarts the native player from where it paused. Apart from the
     * focus request it does nothing unless type is native and a player exists. If start throws,
     * playback is stopped with STOP_BY_INTERUPT.
     */
    private void resumeNative(boolean showNotificationMessage) {
        synchronized (this) {
            this.showNotificationMessage = showNotificationMessage;
            LogFactory.get().i(MediaPlayerService.class, "resumeNative");
            audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

            if (type == TYPE_NATIVE && mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                    notifyResume(STATE_PLAYING);
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "resume failed", e);
                    LogFactory.get().i(MediaPlayerService.class, "Stop#6");
                    stop(true, STOP_BY_INTERUPT, showNotificationMessage);
                }

            }
        }
    }

    /**
     * Broadcasts NEED_RESTART_ACTION together with the current context.
     */
    private void notifyNeedRestart() {
        LogFactory.get().i(MediaPlayerService.class, "Notify - need restart service");
        Intent intent = new Intent(NEED_RESTART_ACTION);
        intent.putExtra(CONTEXT, getContext());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * AIDL binder returned by onBind. Its calls arrive on binder threads and are forwarded to
     * service methods, which synchronize on the service wherever they touch players. Each play
     * method stores playContext first, so the first buffering notification shows that label.
     */
    private final IMediaService.Stub m_binder = new IMediaService.Stub() {
        @Override
        public int state() {
            return getState();
        }

        // stop() releases only the native MediaPlayer; the CLib, Triton and MediaX engines need
        // their own stop calls.
        @Override
        public void stop(boolean showNotificationMessage) {
            MediaPlayerService.this.stop(true, STOP_BY_USER, showNotificationMessage);
        }

        @Override
        public void stopContext(int stopContext, boolean showNotificationMessage) {
            LogFactory.get().i(MediaPlayerService.class, "Stop#3");
            MediaPlayerService.this.stop(true, stopContext, showNotificationMessage);
        }

        @Override
        public void setStartContext(int context) {
            setContext(context);
        }


        // playContext is stored before createNativePlayer, so the buffering notification that
        // playFile triggers shows it.
        @Override
        public void playNativeContext(String playContext, String filePath, int nativePosition, int startContext,
                                      boolean showNotificationMessage) {
            MediaPlayerService.this.playContext = playContext;
            MediaPlayerService.this.createNativePlayer(filePath, nativePosition, startContext, showNotificationMessage);
        }

        @Override
        public void stopNative(boolean showNotificationMessage) {
            MediaPlayerService.this.stop(true, STOP_BY_USER, showNotificationMessage);
        }

        @Override
        public void stopNativeContext(int stopContext, boolean showNotificationMessage) {
            LogFactory.get().i(MediaPlayerService.class, "Stop#4");
            MediaPlayerService.this.stop(true, stopContext, showNotificationMessage);
        }

        // passUrlToTriton arrives as an int and is boxed into the Integer parameter of the service
        // method.
        @Override
        public void playTritonStream(String playContext, int context, String url,
                                     String tritonMount, String tritonBroadcaster, String tritonStationName, int passUrlToTriton, boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.playContext = playContext;
            MediaPlayerService.this.playTritonStream(url, context, showNotificationMessage, tritonMount, tritonBroadcaster, tritonStationName, passUrlToTriton);
        }

        @Override
        public void stopTriton(boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.stopTriton(STOP_BY_USER, showNotificationMessage);
        }

        @Override
        public void notifySongChanged(String songTitle) throws RemoteException {
            MediaPlayerService.this.notifySongChanged(songTitle);
        }

        // Last url given to any engine; it is kept after a stop.
        @Override
        public String getUrl() throws RemoteException {
            return MediaPlayerService.this.url;
        }

        @Override
        public void pause(boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.pauseNative(showNotificationMessage);
        }

        @Override
        public void resume(boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.resumeNative(showNotificationMessage);
        }

        @Override
        public int getNativePosition() throws RemoteException {
            return MediaPlayerService.this.getPosition();
        }

        @Override
        public int getDuration() throws RemoteException {
            return MediaPlayerService.this.getNativeDuration();
        }

        @Override
        public void seek(int posInMSec) throws RemoteException {
            MediaPlayerService.this.seekNative(posInMSec);
        }

        // Starts buffering the network stream ahead of playCLib. playCLib later reuses the cached
        // stream if it is given the same URL.
        @Override
        public void prepareCLib(String url) throws RemoteException {
            MediaPlayerService.this.prepareStream(url);
        }

        @Override
        public void playCLib(String playContext, String url, boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.playContext = playContext;
            LogFactory.get().i(MediaPlayerService.class, "stub - playCLib - PlayCLib");
            MediaPlayerService.this.playCLib(url, CONTEXT_STREAM, showNotificationMessage);
        }

        @Override
        public void playCLibContext(String playContext, String url, int context, boolean showNotificationMessage) {
            MediaPlayerService.this.playContext = playContext;
            LogFactory.get().i(MediaPlayerService.class, "stub - playCLib - Playclibcontext");
            MediaPlayerService.this.playCLib(url, context, showNotificationMessage);
        }

        @Override
        public void stopCLib(boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.stopCLib(STOP_BY_USER, showNotificationMessage);
        }

        // The context argument here is passed on as the stop reason.
        @Override
        public void stopCLibContext(int context, boolean showNotificationMessage) throws RemoteException {
            MediaPlayerService.this.stopCLib(context, showNotificationMessage);
        }

        @Override
        public void playMediaX(String playContext, String url, boolean showNotificationMessage) {
            MediaPlayerService.this.playContext = playContext;
            MediaPlayerService.this.playMediaX(url, CONTEXT_STREAM, showNotificationMessage);
        }

        @Override
        public void stopMediaX(boolean showNotificationMessage) {
            MediaPlayerService.this.stopMediaX(STOP_BY_USER, showNotificationMessage);
        }

        @Override
        public int getType() throws RemoteException {
            return MediaPlayerService.this.getType();
        }

        @Override
        public int getContext() throws RemoteException {
            return MediaPlayerService.this.getContext();
        }

        // Until this is called, preferences is null, and the buffer sizes and audio mode use their
        // defaults.
        @Override
        public void setMediaPreferences(IMediaPreferences preferences) throws RemoteException {
            MediaPlayerService.this.preferences = preferences;
        }

        // Copies the title, text and icon id from the client's object. The builder reads the title
        // only when it is first created.
        @Override
        public void setMediaNotifications(IMediaNotifications mediaNotifications) throws RemoteException {
            MediaPlayerService.this.notificationSettings.setTitle(mediaNotifications.getNotificationTitle());
            MediaPlayerService.this.notificationSettings.setText(mediaNotifications.getNotificationMessage());
            MediaPlayerService.this.notificationSettings.setIcon(mediaNotifications.getNotificationIconId());
        }

        @Override
        public boolean isMediaPreferencesReady() throws RemoteException {
            return MediaPlayerService.this.preferences != null;
        }

        @Override
        public boolean isWorking() throws RemoteException {
            return MediaPlayerService.this.isWorking();
        }


        @Override
        public String getEpisodeAudioUrl() throws RemoteException {
            return MediaPlayerService.this.episodeAudioUrl;
        }

        @Override
        public void setEpisodeAudioUrl(String url) throws RemoteException {
            MediaPlayerService.this.episodeAudioUrl = url;
        }

        @Override
        public boolean isStreamHasMetadate() throws RemoteException {
            return MediaPlayerService.this.streamHasMetadata();
        }

        @Override
        public void requestStreamMetadataEnabled() throws RemoteException {
            MediaPlayerService.this.requestStreamMetadataEnabled();
        }

        @Override
        public void updateNotification() {
            MediaPlayerService.this.updateNotification();
        }

        @Override
        public void resetNotification() {
            MediaPlayerService.this.resetNotification();
        }

        @Override
        public void doNotDisplayNotificationUntilReset() {
            MediaPlayerService.this.doNotDisplayNotificationUntilReset();
        }
    };
    /**
     * Seeks only a native player. The positions read before and after the seek are printed to
     * standard output.
     */
    private void seekNative(int posInMSec) {
        synchronized (this) {
            if (type == TYPE_NATIVE && mediaPlayer != null) {
                try {
                    System.out.println("pos:" + mediaPlayer.getCurrentPosition() + " seek to " + posInMSec);
                    mediaPlayer.seekTo(posInMSec);
                    System.out.println("pos2:" + mediaPlayer.getCurrentPosition());
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "", e);
                }
            }
        }
    }
    /**
     * Returns 0 when there is no native player or the call throws, so a caller cannot tell a
     * failure from a real zero.
     */
    private int getNativeDuration() {
        synchronized (this) {
            if (type == TYPE_NATIVE && mediaPlayer != null) {
                try {
                    return mediaPlayer.getDuration();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "", e);
                }

            }
            return 0;
        }
    }
    private int getPosition() {
        synchronized (this) {
            if (type == TYPE_NATIVE && mediaPlayer != null) {
                try {
                    return mediaPlayer.getCurrentPosition();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "", e);
                }

            }
            return 0;
        }
    }
    private String episodeAudioUrl = "";
    private BasePacketInputStream packetInputStream = null;
    private String packetInputStreamUrl = null;

    /**
     * Starts the buffering thread of the stream for url without playing it. It casts the result of
     * getPacketInputStream to StreamBuffering, which is the type openInputDataStream builds.
     * Errors, including a failed open, are only logged.
     */
    public void prepareStream(String url) {
        synchronized (this) {
            try {
                LogFactory.get().i("buffertest", "prepare Stream");
                StreamBuffering inputStream =
                        (StreamBuffering) getPacketInputStream(url);
                if (inputStream != null) {
                    if (!inputStream.isThreadInWork()) {
                        LogFactory.get().i(MediaPlayerService.class, "Prepare Stream");
                        inputStream.startThread();
                    } else {
                        LogFactory.get().i(MediaPlayerService.class, "Stream already prepared");
                    }
                }
            } catch (Exception e) {
                LogFactory.get().e(MediaPlayerService.class, e.toString(), e);
            }
        }
    }
    private BasePacketInputStream getPacketInputStream(String url) throws Exception {
        synchronized (this) {
            if (packetInputStream == null) {
                packetInputStreamUrl = url;
                packetInputStream = openInputDataStream(url, progressiveStreamErrorListener);
            } else {
                if (!packetInputStreamUrl.equalsIgnoreCase(url)) {
                    packetInputStream.close();
                    packetInputStreamUrl = url;
                    packetInputStream = openInputDataStream(url, progressiveStreamErrorListener);
                }
            }
            return packetInputStream;
        }
    }
    /**
     * Forgets the cached stream without closing it. Its callers close dataStream, the wrapper
     * around it, just before calling this.
     */
    private void clearPacketInputStream() {
        packetInputStreamUrl = null;
        packetInputStream = null;
    }

    /**
     * Called when the stream fails. It tears down the player and stream the same way the
     * StreamPlayer error callback does, then, unless state is already stopped, broadcasts
     * buffering and asks the app to restart through tryRestartStream.
     */
    final ProgressiveErrorListener progressiveStreamErrorListener = new ProgressiveErrorListener() {

        @Override
        public void error(Exception e) {
            if (streamPlayer != null) {
                streamPlayer.stop();
                streamPlayer = null;
            }
            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (Exception ex) {
                    LogFactory.get().e(MediaPlayerService.class, ex.toString());
                }
                clearPacketInputStream();
                dataStream = null;
            }

            if (state != STATE_STOPPED) {
                notifyBuffering(STATE_BUFFERING, true);
                tryRestartStream();
            }
        }
    };

    /**
     * Builds the network chain for url: a NetworkStreamProvider with MAX_RECONNECTIONS, wrapped in
     * NetworkReconectingStream, then in StreamBuffering with buffer levels taken from preferences
     * or the defaults.
     */
    private BasePacketInputStream openInputDataStream(String url, ProgressiveErrorListener errorListener) throws Exception {
        int bufferSize = DEFAULT_TOTAL_BUFFER_SIZE;
        int bufferResumeDownload = DEFAULT_BUFFER_RESUME_DOWNLOAD;
        int bufferStartPlay = DEFAULT_BUFFER_START_PLAY;

        if (preferences == null) {
            LogFactory.get().e(MediaPlayerService.class, "Media preferenses is null, maybe service not bind?");
        } else {
            try {
                // If any of the three preference calls throws, all three values revert to the
                // defaults, so preference and default values are never mixed.
                bufferSize = preferences.getPrefTotalBufferSize();
                bufferStartPlay = preferences.getPrefBufferStartPlay();
                bufferResumeDownload = preferences.getPrefBufferResumeDownload();
            } catch (Exception e) {
                LogFactory.get().e(MediaPlayerService.class, "Media preferenses get buffer settings error.", e);
                bufferSize = DEFAULT_TOTAL_BUFFER_SIZE;
                bufferResumeDownload = DEFAULT_BUFFER_RESUME_DOWNLOAD;
                bufferStartPlay = DEFAULT_BUFFER_START_PLAY;
            }
        }

        // networkStream is replaced here as a side effect; playStream and streamHasMetadata read
        // its metadata offset.
        NetworkReconectingStream stream = networkStream =
                new NetworkReconectingStream(new NetworkStreamProvider(url, MAX_RECONNECTIONS, this));


        BasePacketInputStream dataStream = new StreamBuffering(
                stream,
                bufferSize, bufferResumeDownload, bufferStartPlay, ENABLE_STREAM_SAVER);
        ((StreamBuffering) dataStream).setBufferingListener(streamBufferingListener);
        return dataStream;
    }

    public final static int MAX_RECONNECTIONS = 1;

    private NetworkReconectingStream networkStream;

    /**
     * Starts at LQ_AUDIO_MODE, takes the default mode from preferences, and lets a non-empty
     * preferred mode override it. For example, default "1" with preferred "" gives 1, preferred
     * "2" gives 2, and preferred "x" fails to parse and keeps 1. Each failure is logged and keeps
     * the last value.
     */
    private int getAudioMode() {
        int audioMode = LQ_AUDIO_MODE;
        try {
            if (preferences != null) {
                audioMode = Integer.parseInt(preferences.getAudioModeDefault());
            }
        } catch (Exception e) {
            LogFactory.get().e(MediaPlayerService.class, e.toString());
        }

        String prefValue = "";
        try {
            if (preferences != null) {
                prefValue = preferences.getPrefAudioMode();
            }
        } catch (RemoteException e) {
            LogFactory.get().e(MediaPlayerService.class, "Can't execute method", e);
        }
        if (StringUtils.isNotEmpty(prefValue)) {
            try {
                audioMode = Integer.parseInt(prefValue);
            } catch (Exception e) {
                LogFactory.get().e(MediaPlayerService.class, e.toString());
            }
        }
        return audioMode;
    }

    /**
     * Polls on a new thread every 700 ms while state is playing or buffering, then runs the task
     * on that same thread. Interruptions of the sleep are ignored, and the loop keeps going as
     * long as no broadcast changes state.
     */
    private void performWhenPlayerStopped(final Runnable startAACPlayer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while(getState() == STATE_PLAYING || getState() == STATE_BUFFERING) {
                    try {
                        Thread.sleep(700);
                    } catch (InterruptedException e) {
                    }
                }
                startAACPlayer.run();
            }
        }, "performWhenPlayerStopped").start();
    }

    /**
     * Starts the CLib pipeline for url. It stops any running StreamPlayer, records type, url and
     * context, picks the sample rate and channel count, builds a StreamPlayer with its callbacks,
     * opens or reuses the cached stream, wraps that stream for metadata and starts playback. With
     * no stream it asks the app to restart instead. It ends by broadcasting buffering.
     */
    private void playStream(final String url, final int context) {
        synchronized (this) {
            if (streamPlayer != null) {
                stopCLib(STOP_BY_INTERUPT, showNotificationMessage);
            }
            radioInterrupted = false;
            this.url = url;
            type = TYPE_CLIB;
            setContext(context);

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            int bSampleRate = prefs.getInt("SampleRateFromService", -1);
            int bChannels = prefs.getInt("ChannelsCountFromService", -1);

            // Each value is resolved in order: shared preferences, then config.properties, then
            // 44100 Hz and 2 channels, but that last step only when the native library is not
            // loaded. For example, preferences at -1 and config at 48000 give 48000, while both at
            // -1 with the library loaded pass -1 on to StreamPlayer.
            if (bSampleRate == -1) {
                bSampleRate = sampleRateFromConfig;
            }

            if (bChannels == -1) {
                bChannels = channelsFromConfig;
            }

            if (!LibraryLoader.testIsNativeLibraryLoaded().first) {
                if (bSampleRate == -1) {
                    bSampleRate = 44100;
                }

                if (bChannels == -1) {
                    bChannels = 2;
                }
            }

            LogFactory.get().i(MediaPlayerService.class, "create stream player");
            streamPlayer = new StreamPlayer(audioTrackPool, bSampleRate, bChannels, this, this);

            // state becomes playing only when StreamPlayer reports that audio has actually
            // started; until then it stays buffering.
            streamPlayer.setOnAudioStarted(new Runnable() {
                @Override
                public void run() {
                    notifyPlaying(STATE_PLAYING);
                }
            });

            // The decoder stopped on an error. This broadcasts a STOP_BY_ERROR stop and drops the
            // stream and the player reference without calling stop on the player.
            streamPlayer.setOnAudioStoppedOnError(new Runnable() {
                @Override
                public void run() {
                    synchronized (MediaPlayerService.this) {
                        notifyStop(STATE_STOPPED, STOP_BY_ERROR);
                        if (dataStream != null) {
                            try {
                                dataStream.close();
                            } catch (Exception e) {
                                LogFactory.get().e(MediaPlayerService.class, e.toString());
                            }
                            clearPacketInputStream();
                            dataStream = null;
                        }
                        streamPlayer = null;
                    }
                }
            });


            streamPlayer.setReopenStream(new Runnable() {
                @Override
                public void run() {
                    synchronized (this) {
                    }
                }
            });
            // Playback error. This releases the player and the stream, then, unless state is
            // already stopped, broadcasts buffering and asks the app to restart.
            streamPlayer.setOnError(new Runnable() {
                @Override
                public void run() {
                    synchronized (MediaPlayerService.this) {
                        if (streamPlayer != null) {
                            streamPlayer.stop();
                            streamPlayer = null;
                        }

                        if (dataStream != null) {

                            try {
                                dataStream.close();
                            } catch (Exception e) {
                                LogFactory.get().e(MediaPlayerService.class, e.toString());
                            }

                            clearPacketInputStream();
                            dataStream = null;
                        }

                        if (state != STATE_STOPPED) {
                            notifyBuffering(STATE_BUFFERING, true);
                            tryRestartStream();
                        }
                    }

                }
            });

            // Decode errors are handled on a new thread, which then takes the service lock, so the
            // callback returns before the player is stopped. While retries remain, playStream
            // reopens the same url directly; once the budget is spent, the app is asked to
            // restart. With a budget of 5, the sixth decode error since the last playCLib goes to
            // tryRestartStream.
            streamPlayer.setOnDecodeError(new Runnable() {
                @Override
                public void run() {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (MediaPlayerService.this) {
                                if (streamPlayer != null) {
                                    streamPlayer.stop();
                                    streamPlayer = null;
                                }

                                if (dataStream != null) {

                                    try {
                                        dataStream.close();
                                    } catch (Exception e) {
                                        LogFactory.get().e(MediaPlayerService.class, e.toString());
                                    }
                                    clearPacketInputStream();
                                    dataStream = null;
                                }

                                if (restDecodeErrorRetryAttempts > 0) {
                                    restDecodeErrorRetryAttempts--;
                                    notifyBuffering(STATE_BUFFERING, true);
                                    // This calls playStream, not playCLib, so the retry budget is
                                    // not refilled.
                                    playStream(url, context);

                                } else {
                                    notifyBuffering(STATE_BUFFERING, true);
                                    tryRestartStream();

                                }
                            }
                        }
                    }, "retryAfterDecodeError").start();
                }
            });

            try {
                dataStream = getPacketInputStream(url);
            } catch (Exception e) {
                LogFactory.get().e(MediaPlayerService.class, e.toString(), e);
            }

            Intent intent = new Intent(METADATA_ENABLED);
            if (dataStream != null) {
                // A metadata offset of 0 on the network stream is reported as METADATA_HAS false;
                // any other offset as true.
                if (networkStream.getMetaDataOffset() == 0) {
                    intent.putExtra(METADATA_HAS, false);
                } else {
                    intent.putExtra(METADATA_HAS, true);
                }
                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                audioInputStream = new
                        AudioInputStream(dataStream,
                        networkStream.getMetaDataOffset(),
                        METADATA_BUFFER_LENGTH);
                // Normal metadata is broadcast only when it contains a StreamTitle key. Commercial
                // metadata sends the commercial URL instead, and a null map sends nothing.
                audioInputStream.setOnMetadataChanged(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> md = audioInputStream.getMetadata();
                        AudioInputStream.MetaDataType type = audioInputStream.getMetaDataType();
                        if (md == null) {
                        } else {
                            if (type == AudioInputStream.MetaDataType.METADATA_TYPE_NORMAL
                                    && md.containsKey("StreamTitle")) {
                                Intent intent = new Intent(METADATA_RECEIVED);
                                String title = md.get("StreamTitle");
                                intent.putExtra(METADATA, title);
                                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                            } else if (type == AudioInputStream.MetaDataType.METADATA_TYPE_COMMERCIAL) {
                                Intent intent = new Intent(METADATA_RECEIVED_COMMERCIAL);
                                intent.putExtra(METADATA, audioInputStream.getMetaDataCommercialUrl());
                                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                            }
                        }
                    }
                });
                audioInputStream.setOnMetadataOffsetChanged(new Runnable() {
                    @Override
                    public void run() {
                        if (audioInputStream.getMetadataOffset()==0) {
                            Intent intent = new Intent(METADATA_ENABLED);
                            intent.putExtra(METADATA_HAS, false);
                            LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                        } else {
                            Intent intent = new Intent(METADATA_ENABLED);
                            intent.putExtra(METADATA_HAS, true);
                            LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                        }
                    }
                });
                audioInputStream.setOnReconnected(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(RECONNECTED_STREAM_ACTION);
                        LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                    }
                });
                // From here on dataStream is the metadata wrapper, and that wrapper is what the
                // stop and error paths close.
                dataStream = audioInputStream;
            }

            // Plays in the mode from getAudioMode. Without a stream or player it asks the app to
            // restart, and buffering is broadcast in both cases.
            if (dataStream != null && streamPlayer != null) {
                streamPlayer.play(dataStream, getAudioMode());
            } else {
                tryRestartStream();
            }
            notifyBuffering(STATE_BUFFERING, true);
        }
    }

    /**
     * Answers a client query with a METADATA_ENABLED broadcast rather than a return value.
     */
    private void requestStreamMetadataEnabled() {
        Intent intent = new Intent(METADATA_ENABLED);
        intent.putExtra(METADATA_HAS, streamHasMetadata());
        LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
    }

    /**
     * True when the last opened network stream has a positive metadata offset, and always true
     * while type is Triton, whose cue points carry track titles.
     */
    private boolean streamHasMetadata() {
        NetworkReconectingStream stream = networkStream;
        boolean result = stream != null && stream.getMetaDataOffset() > 0;

        if (type == TYPE_TRITON) {
            result = true;
        }

        return result;
    }

    /**
     * Opens a stream from local storage (for develop, and testing), path:
     * <b>&lt;external storage&gt;/stream-snapshot/&lt;package-name&gt;/&lt;fileName&gt;</b>
     *
     * @param fileName
     *            - name for building the path
     */
    private InputStream openLocalFileStream(String fileName) {
        // Returns null when the file does not exist, after printing the stack trace to standard
        // error.
        InputStream stream = null;
        String url = Environment.getExternalStorageDirectory()
                + "/stream-snapshot/" + getPackageName() + "/" + fileName;

        File file = new File(url);
        try {
            stream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return stream;
    }

    /**
     * Restarts nothing itself. It broadcasts a local error action carrying the context, play
     * label, notification flag and url, so a receiver can start playback again with the same
     * arguments.
     */
    private void tryRestartStream() {
        LogFactory.get().e(MediaPlayerService.class, "in notify error");
        Intent intent = new Intent();
        intent.setAction("com.mirabex.tunekast3.errornotify");
        intent.putExtra("error context", getContext());
        intent.putExtra("error play context", playContext);
        intent.putExtra("error show notify", showNotificationMessage);
        intent.putExtra("error url", url);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }


    /**
     * Native playback of a file or URL. The position and locks are set under the lock first.
     * stopIfPlaying then releases any native player, and only after that stop finishes, on stop's
     * thread or at once when idle, is a new MediaPlayer created, given its listeners and prepared
     * asynchronously. nativePreparedListener then starts it.
     */
    private void playFile(final String urlString, final int nativePosition, final int context) {
        synchronized (this) {
            radioInterrupted = false;

            this.nativePosition = nativePosition;

            lockWifiAndCPU();
        }

        stopIfPlaying(new Runnable() {
            @Override
            public void run() {
                synchronized (MediaPlayerService.this) {
                    type = TYPE_NATIVE;
                    setContext(context);
                    url = urlString;
                    notifyBuffering(STATE_BUFFERING);
                    // A leftover player here makes the request stop with STOP_BY_INTERUPT instead
                    // of playing.
                    if (mediaPlayer == null) {
                        LogFactory.get().i(MediaPlayerService.class, "start creating player");
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setOnPreparedListener(nativePreparedListener);
                        mediaPlayer.setOnErrorListener(mediaPlayerErrorListener);
                        mediaPlayer.setOnCompletionListener(nativeCompleteListener);
                        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
                        try {
                            LogFactory.get().i(MediaPlayerService.class, "Set data sources for url: " + url);
                            mediaPlayer.setDataSource(url);
                            mediaPlayer.prepareAsync();
                            LogFactory.get().i(MediaPlayerService.class, "created player");
                        } catch (Exception e) {
                            LogFactory.get().e(MediaPlayerService.class,
                                    "Unexpected error", e);
                            stop(true, STOP_BY_ERROR, showNotificationMessage);
                        }
                    } else {
                        LogFactory.get().e(MediaPlayerService.class, "mediaPlayer is not null. Strange...");
                        LogFactory.get().i(MediaPlayerService.class, "Stop#7");
                        stop(true, STOP_BY_INTERUPT, showNotificationMessage);
                    }
                }
            }
        });
    }

    /**
     * Maps TritonPlayer state codes to service state: 201 broadcasts buffering; 203 broadcasts
     * playing and clears the retry timer; 206 broadcasts a pause with the player position; 200
     * stops with STOP_BY_ERROR; and 202 starts the retry timer. Any other code is only logged.
     */
    private com.tritondigital.player.MediaPlayer.OnStateChangedListener playerStateListener = new com.tritondigital.player.MediaPlayer.OnStateChangedListener() {

        @Override
        public void onStateChanged(final com.tritondigital.player.MediaPlayer player, int i) {
            LogFactory.get().i("TritonPlayerModule", "Triton player state = "+i);
            if (i == 201) {
                notifyBuffering(STATE_BUFFERING);
            } else if (i == 203) {
                if (reloadTritonTimer != null) {
                    reloadTritonTimer.cancel();
                    reloadTritonTimer = null;
                }
                reloadTritonCount = 0;
                notifyPlaying(STATE_PLAYING);
            } else if (i == 206) {
                notifyPause(STATE_PAUSED, PAUSE_BY_USER, player.getPosition());
            } else if (i == 202) {
                // retry playback periodically, give up after TRITON_MAX_RELOAD_CONST attempts
                if (reloadTritonTimer == null) {
                    // Retry timeline: the first tick comes 5 s after state 202 and then one every
                    // 10 s. Ticks at 5, 15 and 25 s call play(); the tick at 35 s stops with
                    // STOP_BY_ERROR and cancels the timer. A 203 in between cancels the timer and
                    // resets the count. The ticks run on the timer thread.
                    reloadTritonTimer = new Timer("TritonReloadTimer");
                    reloadTritonTimer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (reloadTritonCount < TRITON_MAX_RELOAD_CONST) {
                                reloadTritonCount++;
                                player.play();
                            } else {
                                reloadTritonCount = 0;
                                stopTriton(STOP_BY_ERROR, true);
                                reloadTritonTimer = null;
                                this.cancel();
                            }
                        }
                    }, 5000, 10000);
                }
            } else if (i == 200) {
                stopTriton(STOP_BY_ERROR, true);
            }
        }
    };

    /**
     * Reads cue point bundles. An ad_vast value, or ad_vast_url when ad_vast is empty, triggers
     * SHOW_TRITON_BANNER_ACTION with that URL. A cue_type of track broadcasts "artist - title"
     * when either part is non-empty; for example, artist "A" with no title gives "A - ".
     */
    private com.tritondigital.player.MediaPlayer.OnCuePointReceivedListener onCuePointReceivedListener = new com.tritondigital.player.MediaPlayer.OnCuePointReceivedListener() {

        @Override
        public void onCuePointReceived(com.tritondigital.player.MediaPlayer player, Bundle bundle) {
            LogFactory.get().i("TritonPlayer", "onCuePointReceived");

            String vastUrl = null;

            if (bundle != null) {
                vastUrl = bundle.getString("ad_vast");
                if (TextUtils.isEmpty(vastUrl)) {
                    vastUrl = bundle.getString("ad_vast_url");
                }

                if (bundle.getString("cue_type", "").equals("track")) {
                    String title = bundle.getString("cue_title");
                    String artist = bundle.getString("track_artist_name");
                    if (title == null) {
                        title = "";
                    }
                    if (artist == null) {
                        artist = "";
                    }

                    if (!title.isEmpty() || !artist.isEmpty()) {
                        LogFactory.get().i("TritonPlayer", "Found track title: " + artist + " - " + title);
                        Intent intent = new Intent(METADATA_RECEIVED);
                        intent.putExtra(METADATA, artist + " - " + title);
                        LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
                    } else {
                        LogFactory.get().i("TritonPlayer", "Not found track title");
                    }
                }
            }

            if (vastUrl != null) {
                LogFactory.get().i("TritonPlayer", "Found ad url for triton banner");
                Intent showTritonAdIntent = new Intent();
                showTritonAdIntent.putExtra(MediaPlayerService.CONTEXT, getContext());
                showTritonAdIntent.setAction(MediaPlayerService.SHOW_TRITON_BANNER_ACTION);
                showTritonAdIntent.putExtra("ad_url", vastUrl);
                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(showTritonAdIntent);

            } else {
                LogFactory.get().i("TritonPlayer", "Not found ad url for triton banner");
            }
        }
    };

    /**
     * Media3 player for the MediaX engine. playMediaX releases any previous instance before
     * building a new one on the main looper.
     */
    private Player mediaXPlayer;

    private Player.Listener mediaXListener = new Player.Listener() {
        // Extracts a title by parsing text. Each entry's toString loses its first 4 characters and
        // is split on commas. A part containing title= yields the characters from index 8 up to,
        // but not including, its last character, so the part ` title="Song"` gives Song. The last
        // match wins, and an empty string is broadcast when no part matches.
        @Override
        public void onMetadata(Metadata metadata) {
            Player.Listener.super.onMetadata(metadata);
            LogFactory.get().i(MediaPlayerService.class, "MediaX player receive metadata: " + metadata);

            String currentTitle = "";
            for (int i = 0; i < metadata.length(); i++) {
                metadata.get(i).toString().substring(4);
                for (String part : metadata.get(i).toString().substring(4).split(",")) {
                    if (part.contains("title=")) {
                        currentTitle = part.substring(8, part.length() - 1);
                    }
                }
            }

            Intent intent = new Intent(METADATA_RECEIVED);
            intent.putExtra(METADATA, currentTitle);
            LogFactory.get().i(MediaPlayerService.class, "MediaX player title from metadata: " + currentTitle);
            LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);
        }

        // Buffering and ready become the service's buffering and playing broadcasts. Ended stops
        // with STOP_BY_END and turns notification updates on. Idle is only logged.
        @Override
        public void onPlaybackStateChanged(int state) {
            Player.Listener.super.onPlaybackStateChanged(state);
            switch (state) {
                case Player.STATE_IDLE: {
                    LogFactory.get().i(MediaPlayerService.class, "MediaX player state: STATE_IDLE");
                    break;
                }
                case Player.STATE_BUFFERING:
                    LogFactory.get().i(MediaPlayerService.class, "MediaX player state: STATE_BUFFERING");
                    notifyBuffering(STATE_BUFFERING);
                    break;
                case Player.STATE_READY:
                    LogFactory.get().i(MediaPlayerService.class, "MediaX player state: STATE_READY");
                    notifyPlaying(STATE_PLAYING);
                    break;
                case Player.STATE_ENDED:
                    LogFactory.get().i(MediaPlayerService.class, "MediaX player state: STATE_ENDED");
                    stopMediaX(STOP_BY_END, true);
                    break;

            }
        }

        // Any playback error stops MediaX with STOP_BY_ERROR and releases the player.
        @Override
        public void onPlayerError(PlaybackException error) {
            Player.Listener.super.onPlayerError(error);
            LogFactory.get().i(MediaPlayerService.class, "MediaX player error code: " + error.errorCode + " message: " + error.getMessage());
            stopMediaX(STOP_BY_ERROR, true);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            Player.Listener.super.onEvents(player, events);
            LogFactory.get().i(MediaPlayerService.class, "MediaX player events: " + events);
        }
    };

    /**
     * Starts Triton. It builds station parameters from whichever of mount, broadcaster and station
     * name are non-empty, adds the URL only when passUrlToTriton is 1, saves every value for later
     * restarts and broadcasts buffering. A player is created only when none exists and at least
     * one parameter was set; otherwise Triton is stopped with STOP_BY_INTERUPT. None of the four
     * string or Integer parameters except currentUrl may be null.
     */
    private void playTritonStream(final String currentUrl, final int playContext, final boolean showNotificationMessage,
                                 final String mount, final String broadcaster, final String stationName,
                                 final Integer passUrlToTriton) {
        synchronized (this) {
            Bundle tritonParams = new Bundle();
            if (!mount.isEmpty()) {
                LogFactory.get().i("TritonPlayer", "mount = " + mount);
                tritonParams.putString("station_mount", mount);
            }
            if (!broadcaster.isEmpty()) {
                LogFactory.get().i("TritonPlayer", "broadcaster = " + broadcaster);
                tritonParams.putString("station_broadcaster", broadcaster);
            }
            if (!stationName.isEmpty()) {
                LogFactory.get().i("TritonPlayer", "stationname = " + stationName);
                tritonParams.putString("station_name", stationName);
            }
            if (passUrlToTriton == 1 && currentUrl != null && !currentUrl.isEmpty()) {
                LogFactory.get().i("TritonPlayer", "url = " + currentUrl);
                tritonParams.putString("stream_url", currentUrl);
            }

            type = TYPE_TRITON;
            this.showNotificationMessage = showNotificationMessage;

            LogFactory.get().i(MediaPlayerService.class, "playTritonStream");
            // Audio focus is requested here only below API 31.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
            lockWifiAndCPU();
            setContext(playContext);
            url = currentUrl;
            tritonBroadcaster = broadcaster;
            tritonMount = mount;
            tritonStationName = stationName;
            tritonPassStreamUrl = passUrlToTriton;
            notifyBuffering(STATE_BUFFERING);

            if (tritonPlayer == null && !tritonParams.isEmpty()) {
                LogFactory.get().i(MediaPlayerService.class, "start creating tritonPlayer");

                Intent intent = new Intent(METADATA_ENABLED);
                intent.putExtra(METADATA_HAS, true);
                LocalBroadcastManager.getInstance(MediaPlayerService.this).sendBroadcast(intent);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                // An opt_out value of 1 in default shared preferences turns off location targeting
                // in the player parameters; any other value turns it on.
                if (prefs.getInt("opt_out", 0) == 1) {
                    LogFactory.get().i("TritonPlayer", "Triton location tracking disabled");
                    tritonParams.putBoolean("targeting_location_tracking_enabled", false);
                } else {
                    LogFactory.get().i("TritonPlayer", "Triton location tracking enabled");
                    tritonParams.putBoolean("targeting_location_tracking_enabled", true);
                }

                tritonPlayer = new TritonPlayer(this, tritonParams);
                tritonPlayer.setOnStateChangedListener(playerStateListener);
                tritonPlayer.setOnCuePointReceivedListener(onCuePointReceivedListener);
                tritonPlayer.setOnMetaDataReceivedListener(new com.tritondigital.player.MediaPlayer.OnMetaDataReceivedListener() {
                    @Override
                    public void onMetaDataReceived(com.tritondigital.player.MediaPlayer player, Bundle bundle) {
                        LogFactory.get().i("TritonPlayer", "OnMetadataReceived: bundle = "+bundle.toString());
                    }
                });
                tritonPlayer.setOnInfoListener(new com.tritondigital.player.MediaPlayer.OnInfoListener() {
                    @Override
                    public void onInfo(com.tritondigital.player.MediaPlayer player, int i, int i1) {
                        LogFactory.get().i("TritonPlayer", "OnInfoReceived: i = "+ i+" i1 = "+i1);
                    }
                });
                tritonPlayer.play();
            } else {
                LogFactory.get().e(MediaPlayerService.class, "tritonPlayer is not null. Strange...");
                stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
            }
        }
    }

    private final static int TRITON_MAX_RELOAD_CONST = 3;

    private final static int TIMEOUT = 10000;

    /**
     * Starts the Media3 engine for a non-empty URL; a null or empty URL does nothing, not even a
     * broadcast. Each call releases the old ExoPlayer, builds a new one, gives it one MediaItem
     * with mime type audio/mp4a-latm, then prepares and plays it. Status comes back through
     * mediaXListener.
     */
    public void playMediaX(final String currentUrl, final int playContext, final boolean showNotificationMessage) {
        synchronized (this) {
            if (currentUrl != null && !currentUrl.isEmpty()) {
                url = currentUrl;
                this.showNotificationMessage = showNotificationMessage;
                lockWifiAndCPU();
                type = TYPE_MEDIAX;

                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

                setContext(playContext);

                // Fallback version text for when the package lookup fails; it is used only in the
                // user agent below.
                String appVersion = "8";
                try {
                    appVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
                } catch (Throwable e) {
                    LogFactory.get().e(NetworkStreamProvider.class, "can't get version", e);
                }

                // URLs containing that substring get a data source factory whose user agent is
                // "StreamClient/" plus the version; all other URLs use the default factory.
                boolean isLive356Stream = currentUrl.contains("live365");

                DefaultDataSourceFactory dsFactory = new DefaultDataSourceFactory(getApplicationContext());
                if (isLive356Stream) {
                    dsFactory = new DefaultDataSourceFactory(getApplicationContext(), "StreamClient/" + appVersion);
                }

                DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dsFactory);
                if (mediaXPlayer != null) {
                    try {
                        mediaXPlayer.stop();
                        mediaXPlayer.release();
                    } catch (Exception e) {
                        LogFactory.get().e(MediaPlayerService.class, "release error:", e);
                    }
                }
                mediaXPlayer = new ExoPlayer.Builder(this)
                        .setLooper(this.getMainLooper())
                        .setMediaSourceFactory(mediaSourceFactory).build();
                mediaXPlayer.addListener(mediaXListener);

                MediaMetadata metadata = new MediaMetadata.Builder().setTitle("Custom stream (44100/stereo/320kb/s)").build();
                MediaItem mediaItem = new MediaItem.Builder()
                        .setUri(currentUrl).setMediaMetadata(metadata)
                        .setMimeType("audio/mp4a-latm").build();


                mediaXPlayer.setMediaItem(mediaItem);
                mediaXPlayer.prepare();
                mediaXPlayer.play();
            }
        }
    }

    /**
     * True only while playing or buffering; paused counts as not working.
     */
    public boolean isWorking() {
        if (getState() == MediaPlayerService.STATE_PLAYING || getState() == MediaPlayerService.STATE_BUFFERING) {
            return true;
        } else {
            LogFactory.get().e(MediaPlayerService.class, "Not playing => stopped");
            return false;
        }
    }

    /**
     * Requests focus, stops any CLib, Triton or MediaX engine that is active, then hands over to
     * playFile, which stops a native player itself.
     */
    public void createNativePlayer(String url, int nativePosition, int startContext, boolean showNotificationMessage) {
        this.showNotificationMessage = showNotificationMessage;
        LogFactory.get().i(MediaPlayerService.class, "createNativePlayer state=" + getState() + " type=" + getType());

        audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (getState() == STATE_PLAYING ||
                getState() == STATE_BUFFERING || getState() == STATE_PAUSED) {
            if (getType() == TYPE_CLIB) {
                stopCLib(STOP_BY_INTERUPT, showNotificationMessage);
            }
            if (getType() == TYPE_TRITON) {
                stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
            }
            if (getType() == TYPE_MEDIAX) {
                stopMediaX(STOP_BY_INTERUPT, showNotificationMessage);
            }
        }

        playFile(url, nativePosition, startContext);
    }

    /**
     * Stops and releases only the native MediaPlayer. The calling thread just sets
     * operationInProgress, drops the locks and stores the flag. A new thread then, under the
     * service lock, reads the position if playing, stops and releases the player, sends the stop
     * broadcast when notify is set, clears operationInProgress and runs notyTask. Callers return
     * before the player is gone.
     */
    public void stop(boolean notify, int stopContext, boolean showNotificationMessage) {
        LogFactory.get().i(MediaPlayerService.class, "Stop " + notify + " " + stopContext + " " + showNotificationMessage);
        stop(notify, stopContext, showNotificationMessage, null);
    }

    public void stop(final boolean notify, final int stopContext, boolean showNotificationMessage, final Runnable notyTask) {
        synchronized (this) {
            LogFactory.get().e(MediaPlayerService.class, "Operation in progress: " + operationInProgress);
            LogFactory.get().i(MediaPlayerService.class, "Stopping player");
            operationInProgress = true;
            unlockWifiAndCPU();
            this.showNotificationMessage = showNotificationMessage;
        }

        new Thread("stop") {
            public void run() {
                synchronized (MediaPlayerService.this) {
                    int curPosition = -1;
                    if (mediaPlayer != null) {
                        LogFactory.get().i(MediaPlayerService.class, "stopping audio");

                        try {
                            // The position is read only while playing, so a paused or prepared
                            // player reports -1, POSITION_NOT_USED, in the stop broadcast.
                            if (mediaPlayer.isPlaying()) {
                                curPosition = mediaPlayer.getCurrentPosition();
                            }
                            mediaPlayer.stop();

                        } catch (Exception e) {
                            LogFactory.get().e(MediaPlayerService.class, "stopping error:", e);
                        }
                        try {
                            mediaPlayer.release();
                        } catch (Exception e) {
                            LogFactory.get().e(MediaPlayerService.class, "release error:", e);
                        }

                        mediaPlayer = null;
                    }
                    LogFactory.get().i(MediaPlayerService.class, "closing server");
                    // With notify false, state is not set to stopped, so a poller started by
                    // performWhenPlayerStopped keeps waiting.
                    if (notify) {
                        notifyStop(STATE_STOPPED, stopContext, curPosition);
                    }
                    operationInProgress = false;

                    if (notyTask != null) {
                        notyTask.run();
                    }
                }
            }
        }.start();

    }

    /**
     * Stops and releases the Triton player if one exists, cancels the retry timer, and broadcasts
     * a stop with the given reason even when no Triton player existed. It runs under the service
     * lock, also when the retry timer thread calls it.
     */
    public void stopTriton(int stopContext, boolean showNotificationMessage) {
        synchronized (this) {
            unlockWifiAndCPU();
            this.showNotificationMessage = showNotificationMessage;

            if (tritonPlayer != null) {
                LogFactory.get().i(MediaPlayerService.class, "stopping audio");

                try {
                    tritonPlayer.stop();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "stopping error:", e);
                }
                try {
                    tritonPlayer.release();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "release error:", e);
                }
                tritonPlayer = null;
            }
            if (reloadTritonTimer != null) {
                reloadTritonTimer.cancel();
                reloadTritonTimer = null;
            }

            notifyStop(STATE_STOPPED, stopContext);

        }
    }

    /**
     * Same pattern for Media3: release the player if present, then broadcast a stop with the
     * reason whether or not a player existed.
     */
    private void stopMediaX(int stopContext, boolean showNotificationMessage) {
        synchronized (this) {
            unlockWifiAndCPU();
            this.showNotificationMessage = showNotificationMessage;

            if (mediaXPlayer != null) {
                LogFactory.get().i(MediaPlayerService.class, "stopping audio");
                try {
                    mediaXPlayer.stop();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "stopping error:", e);
                }
                try {
                    mediaXPlayer.release();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, "release error:", e);
                }
                mediaXPlayer = null;
            }
            notifyStop(STATE_STOPPED, stopContext);

        }
    }


    /**
     * Stores the title for later notifications. The notification text is refreshed at once only
     * while playing and while notifications are on.
     */
    public void notifySongChanged(String songTitle) {
        this.songTitle = songTitle;
        if (getState() == STATE_PLAYING && showNotificationMessage) {
            updateNotification(this.songTitle);
        }
    }

	/* Calls  for CLib */

    public void playCLib(final String url, final int context, final boolean showNotificationMessage) {
        // Entry point for stream playback. It ignores an empty url, requests focus, stops any
        // existing Triton or MediaX player, takes the locks, broadcasts buffering, and then starts
        // playStream with a full decode-retry budget.
        synchronized (this) {
            if (StringUtils.isNotEmpty(url)) {
                this.showNotificationMessage = showNotificationMessage;
                LogFactory.get().i(MediaPlayerService.class, "playCLib");
                audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                if (tritonPlayer != null) {
                    stopTriton(STOP_BY_INTERUPT, showNotificationMessage);
                }
                if (mediaXPlayer != null) {
                    stopMediaX(STOP_BY_INTERUPT, showNotificationMessage);
                }
                lockWifiAndCPU();

                notifyBuffering(STATE_BUFFERING);

                // notifyBuffering has just set state to buffering, so this is true whenever type
                // is not CLib, for example after a native file, Triton or MediaX. In that case a
                // poller thread waits for stop() to broadcast stopped and then starts the stream.
                // The locks are taken again because stop() released them.
                final boolean isNeedStop = (getState() == STATE_PLAYING ||
                        getState() == STATE_BUFFERING || getState() == STATE_PAUSED) && getType() != TYPE_CLIB;
                final Runnable afterStopped = new Runnable() {
                    @Override
                    public void run() {
                        LogFactory.get().i(MediaPlayerService.class, "starting CLib Player");
                        restDecodeErrorRetryAttempts = DECODE_ERROR_RETRY_ATTEMPTS;
                        playStream(url, context);
                    }
                };

                if (isNeedStop) {
                    performWhenPlayerStopped(afterStopped);
                    LogFactory.get().i(MediaPlayerService.class, "Stop#9");
                    stop(true, STOP_BY_INTERUPT,
                            showNotificationMessage);
                    lockWifiAndCPU();
                } else {
                    // When type is already CLib, playStream itself stops the old StreamPlayer
                    // before starting the new one.
                    afterStopped.run();
                }
            }
        }
    }

    /**
     * Stops the StreamPlayer and closes the current stream, clearing the URL cache so the next
     * play opens a new connection. A stop broadcast is sent only when a StreamPlayer existed, so
     * stopping an idle CLib engine sends nothing.
     */
    public void stopCLib(int stopContext, boolean showNotificationMessage) {
        synchronized (this) {
            this.showNotificationMessage = showNotificationMessage;
            unlockWifiAndCPU();
            if (streamPlayer != null) {
                streamPlayer.stop();
                streamPlayer = null;
                notifyStop(STATE_STOPPED, stopContext);
            }

            if (dataStream != null) {
                try {
                    dataStream.close();
                } catch (Exception e) {
                    LogFactory.get().e(MediaPlayerService.class, e.toString());
                }
                clearPacketInputStream();
                dataStream = null;
            }
        }
    }

    /* Public function */

    public int getState() {
        // Read without locking from binder, receiver and poller threads; written by the notify
        // methods.
        return state;
    }

    public int getType() {
        return type;
    }

    public int getContext() {
        return context;
    }

    /**
     * Changes only the value echoed in later broadcasts and the branch the focus handler takes; it
     * does not affect a running player.
     */
    public void setContext(int context) {
        this.context = context;
    }

    /**
     * Drops the runnable when it is null or when the handler is gone after onDestroy.
     */
    @Override
    public void post(Runnable runnable) {
        if (handler != null && runnable != null) {
            handler.post(runnable);
        }
    }

    /**
     * Checks the handler again when the delay expires, so a task queued before onDestroy does not
     * run after it.
     */
    @Override
    public void postDelayed(final Runnable runnable, long delay) {
        if (handler != null && runnable != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (handler != null) {
                        runnable.run();
                    }
                }
            }, delay);
        }
    }

    /**
     * Broadcast intent fired when the notification is tapped, limited to this app's package.
     * AFTER_NOTIFICATION_ACTION must already be set by initializeStaticValues.
     */
    public static Intent createOpenAppIntent(Context context) {
        Intent openAppIntent = new Intent(AFTER_NOTIFICATION_ACTION);
        openAppIntent.setPackage(context.getPackageName());
        return openAppIntent;
    }


	/* Private function */

    /* Notify to client status playing */

    private void notifyPlaying(int state) {
        // Sets state and broadcasts the start action for the current type, with MediaX using the
        // CLib action. If notifications are on, it then refreshes the notification text with the
        // song title.
        this.state = state;
        Intent intent = new Intent();
        intent.putExtra(CONTEXT, getContext());

        if (type == TYPE_PROXY) {
            intent.setAction(START_ACTION);
        } else if (type == TYPE_NATIVE) {
            intent.setAction(START_NATIVE_ACTION);
        } else if (type == TYPE_CLIB) {
            intent.setAction(START_CLIB_ACTION);
        } else if (type == TYPE_TRITON) {
            intent.setAction(START_TRITON_ACTION);
        } else if (type == TYPE_MEDIAX) {
            intent.setAction(START_CLIB_ACTION);
        } else {
            LogFactory.get().e(MediaPlayerService.class, "Unknown playing type for notifying");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (showNotificationMessage) {
            updateNotification(songTitle);
        }
    }

    /**
     * Sends the stream's target and loaded byte counts as long extras.
     */
    private void notifyBufferStateChanged(long targetAmount, long loadedAmount) {
        Intent intent = new Intent();
        intent.setAction(MediaPlayerService.BUFFER_STATE_CHANGED_ACTION);
        intent.putExtra(CONTEXT, getContext());
        intent.putExtra(TARGET_AMOUNT, targetAmount);
        intent.putExtra(LOADED_AMOUNT, loadedAmount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * BUFFER_PERCENT carries the buffered position in milliseconds, not a percentage: percent of
     * the duration. For example, 40 percent of a 300000 ms file gives 120000. PLAY_PERCENT carries
     * the current position in ms. The product is computed in int, and at 100 percent it stays in
     * range for durations up to 21474836 ms.
     */
    private void notifyBufferUpdate(int duration, int curPosition, int percent) {
        Intent intent = new Intent();
        intent.setAction(MediaPlayerService.BUFFER_UPDATE_ACTION);
        intent.putExtra(CONTEXT, getContext());

        intent.putExtra(BUFFER_PERCENT, (percent * duration) / 100);
        intent.putExtra(PLAY_PERCENT, curPosition);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyStreamBuffering(int percent) {
        Intent intent = new Intent();
        intent.setAction(MediaPlayerService.STREAM_BUFERRING_ACTION);
        intent.putExtra(CONTEXT, getContext());
        intent.putExtra(BUFFER_PERCENT, percent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /* Notify to client status buffering */

    private void notifyBuffering(int state) {
        notifyBuffering(state, false);
    }
    /**
     * Sets state and broadcasts the buffering action for the current type. While buffering, the
     * notification shows playContext, the label of the play request.
     */
    private void notifyBuffering(int state, boolean isAudioLost) {
        this.state = state;
        Intent intent = new Intent();
        intent.putExtra(CONTEXT, getContext());
        if (type == TYPE_PROXY) {
            intent.setAction(BUFFERING_ACTION);
        } else if (type == TYPE_NATIVE) {
            intent.setAction(BUFFERING_NATIVE_ACTION);
        } else if (type == TYPE_CLIB) {
            intent.setAction(BUFFERING_CLIB_ACTION);
        } else if (type == TYPE_TRITON) {
            intent.setAction(BUFFERING_TRITON_ACTION);
        } else if (type == TYPE_MEDIAX) {
            intent.setAction(BUFFERING_CLIB_ACTION);
        } else {
            LogFactory.get().e(MediaPlayerService.class, "Unknown playing type for notifying");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (showNotificationMessage) {
            updateNotification(playContext);
        }
    }

    /* Notify to client status stop */

    private void notifyStop(int state, int stopContext) {
        notifyStop(state, stopContext, POSITION_NOT_USED);
    }

    /**
     * Sets state and stopContext, which the focus gain handler reads, and broadcasts the type's
     * stop action with the context, reason and position. The notification text is cleared.
     */
    private void notifyStop(int state, int stopContext, int nativePosition) {
        LogFactory.get().e(MediaPlayerService.class, "in stop notification");
        this.state = state;
        this.stopContext = stopContext;
        Intent intent = new Intent();
        intent.putExtra(CONTEXT, getContext());
        intent.putExtra(STOP_CONTEXT, stopContext);
        intent.putExtra(NATIVE_POSITION, nativePosition);
        if (type == TYPE_PROXY) {
            intent.setAction(STOP_ACTION);
        } else if (type == TYPE_NATIVE) {
            intent.setAction(STOP_NATIVE_ACTION);
        } else if (type == TYPE_CLIB) {
            intent.setAction(STOP_CLIB_ACTION);
        } else if (type == TYPE_TRITON) {
            intent.setAction(STOP_TRITON_ACTION);
        } else if (type == TYPE_MEDIAX) {
            intent.setAction(STOP_CLIB_ACTION);
        } else {
            LogFactory.get().e(MediaPlayerService.class, "Unknown playing type for notifying");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (showNotificationMessage) {
            updateNotification("");
        }
    }

    /* Notify to client status resume */

    private void notifyResume(int state) {
        // Only native playback has a resume action; for any other type the mismatch is only
        // logged.
        this.state = state;
        Intent intent = new Intent();
        intent.putExtra(CONTEXT, getContext());
        if (type == TYPE_NATIVE) {
            intent.setAction(RESUME_NATIVE_ACTION);
        } else {
            LogFactory.get().e(MediaPlayerService.class, "Unknown playing type for notifying");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (showNotificationMessage) {
            updateNotification("");
        }
    }

    /* Notify to client status pause */

    private void notifyPause(int state, int pauseContext, int nativePosition) {
        // Records pauseContext for the focus gain handler and broadcasts a native or Triton pause
        // that includes the position.
        this.state = state;
        this.pauseContext = pauseContext;
        Intent intent = new Intent();
        intent.putExtra(CONTEXT, getContext());
        if (type == TYPE_NATIVE) {
            intent.setAction(PAUSE_NATIVE_ACTION);
            intent.putExtra(NATIVE_POSITION, nativePosition);
        } else if (type == TYPE_TRITON) {
            intent.setAction(PAUSE_TRITON_ACTION);
            intent.putExtra(NATIVE_POSITION, nativePosition);
        } else {
            LogFactory.get().e(MediaPlayerService.class, "Unknown playing type for notifying");
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        if (showNotificationMessage) {
            updateNotification("");
        }
    }

    /**
     * BroadcastReceiver that carries its own registered flag; onDestroy unregisters
     * outgoingCallReceiver only when this flag is set.
     */
    public static abstract class CustomBroadcastReceiver extends
            BroadcastReceiver {

        private boolean registred = false;

        public boolean isRegistred() {
            return registred;
        }

        public void setRegistred(boolean registred) {
            this.registred = registred;
        }
    }

    /**
     * serviceIsInForaground tracks startForeground. canUseNotification is cleared by
     * doNotDisplayNotificationUntilReset and blocks foreground starts and notification posts until
     * resetNotification or onBind sets it again. notificationBuilder is built once and cached.
     */
    private boolean serviceIsInForaground = false;
    private boolean canUseNotification = true;
    private NotificationCompat.Builder notificationBuilder = null;

    /**
     * Builds the cached notification on first use. On API 26 and later it first creates a channel
     * with no sound, lights, vibration or badge. It then sets the title, using
     * DEFAULT_NOTIFICATION_TITLE when the settings title is empty, the small icon, the shared
     * RemoteViews, and a broadcast PendingIntent for createOpenAppIntent. Later changes to
     * settings or views apply only after the builder is cleared.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        synchronized (this) {
            if (notificationBuilder == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationChannel channel = new NotificationChannel("tk_channel_id",
                            getString(R.string.notification_category_name),
                            NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(getString(R.string.notification_category_description));
                    channel.setSound(null, null);
                    channel.enableLights(false);
                    channel.enableVibration(false);
                    channel.setShowBadge(false);
                    if (mNotificationManager != null) {
                        mNotificationManager.createNotificationChannel(channel);
                    }
                    notificationBuilder = new NotificationCompat.Builder(this, channel.getId());

                } else {
                    notificationBuilder = new NotificationCompat.Builder(this);
                }

                if (TextUtils.isEmpty(notificationSettings.getTitle())) {
                    notificationBuilder.setContentTitle(DEFAULT_NOTIFICATION_TITLE);
                } else {
                    notificationBuilder.setContentTitle(notificationSettings.getTitle());
                }

                Intent notificationIntent = createOpenAppIntent(this);

                // API 23 and later use FLAG_IMMUTABLE, which also meets the rule on API 31 and
                // later that every PendingIntent must state its mutability. Older versions use
                // FLAG_CANCEL_CURRENT.
                if (Build.VERSION.SDK_INT >= 23) {
                    PendingIntent pendingIntent = PendingIntent
                            .getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
                    notificationBuilder.setSmallIcon(ICON_FOR_NOTIFICATION_RES)
                            .setCustomContentView(getRemoteViewsForNotificationPlayer())
                            .setContentIntent(pendingIntent);
                } else {
                    PendingIntent pendingIntent = PendingIntent
                            .getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    notificationBuilder.setSmallIcon(ICON_FOR_NOTIFICATION_RES)
                            .setCustomContentView(getRemoteViewsForNotificationPlayer())
                            .setContentIntent(pendingIntent);
                }

                if (Build.VERSION.SDK_INT < 16) {
                    notificationBuilder.setContent(getRemoteViewsForNotificationPlayer());
                }
                notificationBuilder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            }
            return notificationBuilder;
        }
    }

    /**
     * When the service is already in foreground it leaves foreground first and then starts again,
     * so the current builder's notification replaces the old one. On API 33 and later it declares
     * the data sync and media playback foreground types.
     */
    private void startServiceForagroundAndDisplayNotification() {
        synchronized (this) {
            if (canUseNotification) {
                if (serviceIsInForaground) {
                    stopForeground(true);
                } else {
                    serviceIsInForaground = true;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    startForeground(NOTIFICATION_ID, getNotificationBuilder().build(),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
                } else {
                    startForeground(NOTIFICATION_ID, getNotificationBuilder().build());
                }
            }
        }
    }

    /**
     * startForeground and updateNotification share one ID, so a new post replaces the foreground
     * notification instead of adding a second one.
     */
    public final static int NOTIFICATION_ID = 4445;

    /**
     * Leaves foreground and removes the notification. Until resetNotification or onBind,
     * startServiceForagroundAndDisplayNotification and the no-argument updateNotification do
     * nothing.
     */
    private void doNotDisplayNotificationUntilReset() {
        synchronized (this) {
            canUseNotification = false;
            stopForeground(true);
        }
    }

    /**
     * Rebuilds the notification from the current settings and views and starts foreground again,
     * whatever serviceIsInForaground says; that flag is not changed here.
     */
    private void resetNotification() {
        synchronized (this) {
            canUseNotification = true;
            notificationBuilder = null;
            stopForeground(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                startForeground(NOTIFICATION_ID, getNotificationBuilder().build(),
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, getNotificationBuilder().build());
            }
        }
    }

    /**
     * Posts the cached notification under NOTIFICATION_ID, and does nothing while notifications
     * are disabled.
     */
    private void updateNotification() {
        if (canUseNotification) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(NOTIFICATION_ID, getNotificationBuilder().build());
        }
    }

    /**
     * Stores the text in notificationSettings and broadcasts UPDATE_NOTIFICATION_ACTION, adding
     * the title when one is set. The system notification itself is not touched here.
     */
    private void updateNotification(String currentText) {
        synchronized (this) {
            if (notificationSettings != null) {
                notificationSettings.setText(currentText);
                Intent updateNotificationIntent = new Intent();
                updateNotificationIntent.setAction(UPDATE_NOTIFICATION_ACTION);
                if (!TextUtils.isEmpty(notificationSettings.getTitle())) {
                    updateNotificationIntent.putExtra("title", notificationSettings.getTitle());
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(updateNotificationIntent);
            }
        }
    }

    /**
     * Clearing the builder means the next foreground start picks up any changed settings.
     */
    private void stopServiceForagroundAndHideNotification() {
        synchronized (this) {
            stopForeground(true);
            notificationBuilder = null;
            serviceIsInForaground = false;
        }
    }

    /**
     * Each bind turns notifications back on and enters foreground before returning the binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        LogFactory.get().i(MediaPlayerService.class, "Bind service");
        canUseNotification = true;
        startServiceForagroundAndDisplayNotification();
        return m_binder;
    }

    /**
     * Called after the last client unbinds. It leaves foreground and drops the builder, but
     * playback is not stopped.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        LogFactory.get().i(MediaPlayerService.class, "Unbind service");
        stopServiceForagroundAndHideNotification();
        return super.onUnbind(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        LogFactory.get().i(MediaPlayerService.class, "onConfigurationChanged");
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onLowMemory() {
        android.util.Log.i("MediaPlayerService", "Android log : low memory");
        LogFactory.get().i(MediaPlayerService.class, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        LogFactory.get().i(MediaPlayerService.class, "onTrimMemory level : " + level);
        super.onTrimMemory(level);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        LogFactory.get().i(MediaPlayerService.class, "onStart, id : " + startId);
        super.onStart(intent, startId);
    }

    /**
     * Start intents are only logged; the base class result is returned unchanged.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogFactory.get().i(MediaPlayerService.class, "onStartCommand, flags: " + flags + ", id : " + startId);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onRebind(Intent intent) {
        LogFactory.get().i(MediaPlayerService.class, "onRebind");
        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogFactory.get().i(MediaPlayerService.class, "onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

    /**
     * CONTEXT_FILE maps to "podcast". Values without a case, such as 3 or 5, give "<unknown>".
     */
    static public String contextToString(int context){
        String name;
        switch (context){
            case CONTEXT_STREAM: name = "stream"; break;
            case CONTEXT_FILE:
                name = "podcast"; break;
            case CONTEXT_AD_BEFORE_STREAM: name = "adBeforeStream"; break;
            case CONTEXT_BREAKING_NEWS: name = "breakingNews"; break;
            case CONTEXT_WEATHER_AUDIO: name = "weather"; break;
            case CONTEXT_ALARM_INTRO: name = "alarmIntro"; break;
            case CONTEXT_TRAFFIC_AUDIO: name = "traffic"; break;
            case CONTEXT_PODCAST_APP: name = "podcastApp"; break;
            default:
                name = "<unknown>"; break;
        }
        return name;
    }

    static public boolean isEpisodeContext(int context) {
        return context == CONTEXT_FILE;
    }

    static public boolean isPodcastAppContext(int context) {
        return context == CONTEXT_PODCAST_APP;
    }

    /**
     * Radio means stream, ad before stream or breaking news. Weather, alarm intro and traffic
     * belong to neither radio group.
     */
    static public boolean isRadioContext(int context) {
        return context == CONTEXT_STREAM || context == CONTEXT_AD_BEFORE_STREAM || context == CONTEXT_BREAKING_NEWS;
    }

    /**
     * The same radio set plus CONTEXT_PODCAST_APP.
     */
    static public boolean isRadioOrPodcastAppContext(int context) {
        return context == CONTEXT_STREAM || context == CONTEXT_AD_BEFORE_STREAM || context == CONTEXT_BREAKING_NEWS || context == CONTEXT_PODCAST_APP;
    }

    /**
     * Sets or clears the bits of flagToSet and returns the result. For example, flags 5 (binary
     * 101) with flagToSet 2 and true give 7, and flags 7 with flagToSet 4 and false give 3.
     */
    private int setFlag(int flags, int flagToSet, boolean value) {
        if (value) {
            flags |= flagToSet;
        } else {
            flags &= ~flagToSet;
        }
        return flags;
    }

}
