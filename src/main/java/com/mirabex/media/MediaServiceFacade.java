/*
 * Wraps a MediaServiceAccessor behind one singleton and adds automatic recovery when a stream
 * fails. initialize builds the accessor and registers a local receiver for ERROR_NOTIFY_ACTION.
 * play and prepareStream load a URL list into allUrlList and into a working copy, currentUrlList.
 * Each error broadcast either drops or retries the head of the working copy and replays it on a
 * short-lived reconnect thread, or, once the list is used up, broadcasts ERROR_NOTIFY_STOP_ACTION
 * and schedules one more full restart after a delay. The tryToReconnect flag is shared by the
 * receiver, the delayed task, every stop, pause and resume, playNative, prepareStream and
 * onDestroy, and it decides whether that delayed restart still runs; most other methods forward to
 * the accessor and, when it is absent, log a warning and return a default.
 */
package com.mirabex.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.RemoteException;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.axhive.logging.LogFactory;
import com.axhive.utils.HandlerInterface;
import com.axhive.utils.HandlerWithDelayInterface;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Field injection supplies mediaPreferences and mediaNotifications, so they are usable only after
 * injection. The accessor exists only between initialize and onDestroy.
 */
@Singleton
public class MediaServiceFacade {

    /**
     * Extra keys of the error broadcast. playFirstUrlFromCurrentList reads ERROR_NOTIFY_CONTEXT as
     * an int (default 0), ERROR_NOTIFY_SHOW_NOTIFY as a boolean (default false) and
     * ERROR_NOTIFY_PLAY_CONTEXT as a string, and reuses them for the replay.
     */
    public static final String ERROR_NOTIFY_ACTION = "com.mirabex.tunekast3.errornotify";
    public static final String ERROR_NOTIFY_SHOW_NOTIFY = "error show notify";
    public static final String ERROR_NOTIFY_CONTEXT = "error context";
    public static final String ERROR_NOTIFY_PLAY_CONTEXT = "error play context";
    public static final String ERROR_NOTIFY_URL = "error url";

    /**
     * Sent on the local broadcast manager whenever playback is given up: an empty URL list,
     * used-up retries, or a stopped reconnect thread. The error path adds a SHOW_ERROR_MESSAGE
     * boolean extra.
     */
    public static final String ERROR_NOTIFY_STOP_ACTION = "com.mirabex.tunekast3.errorNotifyStop";

    @Inject private IMediaPreferences mediaPreferences;
    @Inject  private IMediaNotifications mediaNotifications;
    /**
     * allUrlList holds the caller's list by reference. currentUrlList is a separate ArrayList
     * whose head is the next URL to try; the error handler shrinks it and refills it from
     * allUrlList.
     */
    private List<String> allUrlList;
    private List<String> currentUrlList;
    /**
     * Comes from initialize. It schedules the delayed restart and is passed to resetNotification,
     * so initialize must run before any error broadcast can be handled.
     */
    private HandlerWithDelayInterface handler;
    private MediaServiceAccessor serviceAccessor;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Stops a repeated initialize from registering the receiver twice, and lets onDestroy
     * unregister only what was registered.
     */
    private boolean isBroadcastRegistered = false;

    /**
     * The current reconnect thread. It is created and read under reconnectThreadLockObject, and
     * stopReconnectThreadAndNotify nulls it once the thread has finished.
     */
    protected Thread reconnectThread = null;
    private Object reconnectThreadLockObject = new Object();
    /**
     * Set true before the reconnect thread starts and false in its finally block. It is kept under
     * its own lock so it can be read without the facade monitor, and stopReconnectThreadAndNotify
     * waits on it.
     */
    private boolean reconnectThreadActive = false;
    private Object reconnectThreadActiveLockObject = new Object();

    /**
     * Retry budgets: attempts counts retries of the current head URL, and listAttempts counts full
     * passes over allUrlList. Both reset values are 0, so each error moves straight to the next
     * URL, and a used-up list stops playback instead of starting a new pass.
     */
    private static final int ATTEMPTS = 0;
    private int attempts = 0;
    private static final int LIST_ATTEMPTS = 0;
    private int listAttempts = 0;
    /**
     * Delay in milliseconds (15 s) between giving up after errors and the single automatic restart
     * check.
     */
    private static final long RECONNECTION_BY_ERROR_TIMEOUT = 15000;

    private boolean useTritonPlayer = false;
    private boolean useOldPlayer = false;
    /**
     * True between an error-driven stop and the delayed restart check. Any explicit stop, pause,
     * resume, playNative, prepareStream or onDestroy clears it, and that cancels the pending
     * restart.
     */
    private boolean tryToReconnect = false;

    private Context context;

    public boolean isServiceAccessorExist() {
        return serviceAccessor != null;
    }

    /**
     * The accessor is created only when none exists, so a second call before onDestroy only
     * updates context, handler and the player flag. The readiness callback copies preferences and
     * notifications into the accessor only if it reports ready at that moment. registerReceiver
     * runs on every call but registers only once.
     */
    public void initialize(Context context, final HandlerWithDelayInterface handler, boolean useOldPlayer){
        this.context = context;
        this.handler = handler;
        this.useOldPlayer = useOldPlayer;

        if (serviceAccessor == null) {
            serviceAccessor = new MediaServiceAccessor(context);
            this.isServiceReadyAsync(new Runnable() {
                @Override
                public void run() {
                    if(serviceAccessor.isReady()) {
                        serviceAccessor.setMediaPreferences(mediaPreferences);
                        serviceAccessor.setMediaNotifications(mediaNotifications);
                    }
                }
            }, handler);
        }

        registerReceiver();
    }

    /**
     * Registers the lazily built receiver with the app-local broadcast manager, so only
     * ERROR_NOTIFY_ACTION broadcasts sent inside this process reach it.
     */
    private void registerReceiver() {
        if (!isBroadcastRegistered){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                LocalBroadcastManager.getInstance(context).registerReceiver(this.getBroadcastReceiver(), new IntentFilter(ERROR_NOTIFY_ACTION));
            } else {
                LocalBroadcastManager.getInstance(context).registerReceiver(this.getBroadcastReceiver(), new IntentFilter(ERROR_NOTIFY_ACTION));
            }
            isBroadcastRegistered = true;
        }
    }

    /**
     * Builds the receiver once and then returns the same instance, so onDestroy unregisters
     * exactly the object that was registered.
     */
    private BroadcastReceiver getBroadcastReceiver(){
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    LogFactory.get().e(MediaServiceFacade.class, "Receive stream error, try to reconnect");

                    boolean needStop = true;
                    boolean needPlay = false;
                    // A null or empty allUrlList leaves nothing to retry, so the stop branch is
                    // taken.
                    if (allUrlList != null && allUrlList.size() > 0) {

                        // When the head URL's retry budget is spent, drop it and give the next URL
                        // a fresh budget; otherwise spend one retry on the same head.
                        if (attempts <= 0) {
                            LogFactory.get().e(MediaServiceFacade.class, "To many attempt to connect to url(0), connect to next url, list=" + currentUrlList);
                            if (currentUrlList.size() > 0) {
                                currentUrlList.remove(0);
                                attempts = ATTEMPTS;
                            }
                        } else {
                            LogFactory.get().e(MediaServiceFacade.class, "Try to reconnect to url(0), list=" + currentUrlList);
                            attempts--;
                        }
                        // An emptied working list either ends retries or, while list passes
                        // remain, is refilled from allUrlList for another pass from the first URL.
                        if (currentUrlList == null || currentUrlList.size() == 0) {
                            if (listAttempts <= 0){
                                LogFactory.get().e(MediaServiceFacade.class, "Too many atempts. Looks like can`t start playig");
                                needStop = true;
                                needPlay = false;
                            } else {
                                listAttempts--;
                                currentUrlList = new ArrayList<String>(allUrlList.size());
                                currentUrlList.addAll(allUrlList);
                                attempts = ATTEMPTS;
                                needStop = false;
                                needPlay = true;
                                LogFactory.get().e(MediaServiceFacade.class, "Reset stream urls sequence, listAttempts=" + listAttempts);
                            }
                        } else {
                            needStop = false;
                            needPlay = true;
                        }
                    } else {
                        LogFactory.get().e(MediaServiceFacade.class, "Urls is empty :(, problems with list of urls.");
                        needStop = true;
                        needPlay = false;
                    }


                    // Giving up: tell the service to stop, then after
                    // RECONNECTION_BY_ERROR_TIMEOUT check once whether an automatic restart from
                    // the top of the list still applies.
                    if (needStop){
                        if (needPlay){
                            LogFactory.get().e(MediaServiceFacade.class, "\n\n\n\nLogical failure, we have ERROR and we need to PLAY!\n\n\n\n");
                        }
                        Intent stopIntent = new Intent(ERROR_NOTIFY_STOP_ACTION);
                        //Send broadcast to service to show error notification
                        //For avoiding show error notification we wait for only one delay, after that
                        //It will be ready for notification
                        stopIntent.putExtra("SHOW_ERROR_MESSAGE", !tryToReconnect);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(stopIntent);
                        tryToReconnect = true;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Restart only when the accessor reports context 0, 2 or 4 and
                                // state 0 or 3. Both getters return -1 without an accessor, so
                                // after onDestroy this is false and the restart is dropped.
                                boolean processIOrLA = (getContext() == 0 ||
                                            getContext() == 2 ||
                                            getContext() == 4) &&
                                        (getState() == 0
                                        || getState() == 3);
                                //If player stay on play, but stoped us, we should try to promote
                                if (processIOrLA && tryToReconnect && allUrlList != null && currentUrlList != null){
                                    // tryToReconnect still being true means no stop, pause, native
                                    // play or new list came during the delay. The working list is
                                    // refilled from allUrlList and both budgets are reset before
                                    // the replay.
                                    LogFactory.get().i(MediaServiceFacade.class, "Try to restart stream after error");
                                    listAttempts = LIST_ATTEMPTS;
                                    attempts = ATTEMPTS;
                                    currentUrlList.clear();
                                    currentUrlList.addAll(allUrlList);
                                    playFirstUrlFromCurrentList(intent);
                                } else {
                                    LogFactory.get().i(MediaServiceFacade.class,
                                            "Restart: play stream or restart was cancel");
                                    // Clearing the flag here makes the next error stop ask for the
                                    // error message again.
                                    tryToReconnect = false;
                                }
                            }

                        }, RECONNECTION_BY_ERROR_TIMEOUT);
                    } else {
                        if (needPlay){
                            playFirstUrlFromCurrentList(intent);
                        } else {
                            LogFactory.get().e(MediaServiceFacade.class, "\n\n\n\nLogical failure, we have NOT errors " +
                                    " and we does NOT need to play!\n\n\n\n");
                        }
                    }
                }

                // Replays the head of currentUrlList with the settings carried in the error
                // intent. The play call runs on a new thread named reconnect after a 200 ms pause.
                // The receiver returns at once, and a stop that comes during that pause can cancel
                // the replay by interrupting it.
                private void playFirstUrlFromCurrentList(final Intent intent) {
                    final int contextForPlay = intent.getIntExtra(ERROR_NOTIFY_CONTEXT, 0);
                    final boolean showNotificationMessage = intent.getBooleanExtra(ERROR_NOTIFY_SHOW_NOTIFY, false);
                    final String playContext = intent.getStringExtra(ERROR_NOTIFY_PLAY_CONTEXT);
                    if (currentUrlList != null && currentUrlList.size() > 0) {
                        final String url = currentUrlList.get(0);
                        LogFactory.get().e(MediaServiceFacade.class, "Stream url " + url + " try start again");

                        // The flag and the thread are set under the lock that
                        // stopReconnectThreadAndNotify takes, so a stop holding that lock finds
                        // the thread already stored and started.
                        synchronized (reconnectThreadLockObject) {
                            setReconnectThreadActive(true);
                            reconnectThread = new Thread(new Runnable() {
                                public void run() {
                                    try {
                                        // Interruption is checked before and after the sleep, so a
                                        // stop issued at either point skips the replay. Once play
                                        // has begun, an interrupt no longer cancels it.
                                        if (Thread.interrupted()) {
                                            return;
                                        } else {
                                            try {
                                                Thread.sleep(200);
                                            } catch (InterruptedException e) {
                                                return;
                                            }
                                            if (Thread.interrupted()) {
                                                return;
                                            } else {

                                                // play is synchronized on the facade, so this waits
                                                // while another facade call holds the monitor. The
                                                // intent's play context, int context and show flag
                                                // go into the four-argument overload, where the flag
                                                // fills the interrupted position.
                                                play(playContext, url, contextForPlay,
                                                        showNotificationMessage);


                                            }
                                        }
                                    } finally {
                                        // Runs on every exit path, including the early returns.
                                        // Clearing the flag and calling notifyAll on the facade
                                        // monitor wakes a stopReconnectThreadAndNotify caller
                                        // blocked in wait().
                                        synchronized (MediaServiceFacade.this) {
                                            setReconnectThreadActive(false);
                                            MediaServiceFacade.this.notifyAll();
                                        }
                                    }
                                }
                            }, "reconnect");
                            reconnectThread.start();
                        }
                    } else {
                        LogFactory.get().e(MediaServiceFacade.class, "\n\n\n\nLogical failure, we have not " +
                                "urls to play, but playing was started!\n\n\n\n");
                    }
                }
            };
        }
        return broadcastReceiver;
    }

    /**
     * Loads a new URL list without playing it. It copies the list into the working list, zeroes
     * both budgets, clears tryToReconnect so a pending delayed restart does nothing, and asks the
     * accessor to prepare only the first URL. The list must not be null; an empty one broadcasts
     * ERROR_NOTIFY_STOP_ACTION instead.
     */
    public synchronized void prepareStream(List<String> list)
    {
        allUrlList = list;
        currentUrlList = new ArrayList<String>(allUrlList.size());
        currentUrlList.addAll(allUrlList);
         listAttempts = 0;
         attempts = 0;
         tryToReconnect = false; //Don't try to reconnect while change stream
        if (allUrlList.size() > 0) {
            if(serviceAccessor != null) {
                serviceAccessor.prepareStream(allUrlList.get(0));
            } else {
                LogFactory.get().w("This method was called when ServiceAccessor == null");
            }

        } else {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ERROR_NOTIFY_STOP_ACTION));
            LogFactory.get().e(MediaServiceFacade.class, "\n\n\n\nERROR there is no urls to play, size == 0!\n\n\n\n");
        }
    }

    /**
     * Returns the accessor's URL, or null when there is no accessor.
     */
    public synchronized String getUrl()
    {
        if(serviceAccessor != null){
            return serviceAccessor.getUrl();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }

        return null;
    }

    public synchronized String getEpisodeAudioUrl()
    {
        if(serviceAccessor != null){
            return serviceAccessor.getEpisodeAudioUrl();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return null;
    }

    public synchronized void setEpisodeAudioUrl(String episodeAudioUrl)
    {
        if(serviceAccessor != null){
            serviceAccessor.setEpisodeAudioUrl(episodeAudioUrl);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Fills in mediaPreferences.getDefaultPlayContext(). A RemoteException from the try block is
     * logged and the play is dropped. The call ends in the four-argument play with start context 0
     * and showNotification in the interrupted position.
     */
    public synchronized void play(String url, boolean showNotification)
    {
        try {
            play(mediaPreferences.getDefaultPlayContext(), url, showNotification);
        } catch (RemoteException e) {
            LogFactory.get().e(MediaServiceFacade.class, "Can't execute method", e);
        }
    }

    /**
     * Same as above but forwards playerStartContext. The four-argument play hands 0 to
     * internalPlay in its place and gives playMediaX no start context.
     */
    public synchronized void play(String url, int playerStartContext, boolean showNotification)
    {
        try {
            play(mediaPreferences.getDefaultPlayContext(), url, playerStartContext, showNotification);
        } catch (RemoteException e) {
            LogFactory.get().e(MediaServiceFacade.class, "Can't execute method", e);
        }
    }

    public synchronized void play(String context, String url, boolean showNotification){
        play(context, url, 0, showNotification);
    }

    /**
     * Main entry for starting a station from a URL list: it replaces both lists, resets the
     * budgets, then picks one of three players. The whole body holds the facade monitor, so it
     * cannot interleave with the other synchronized methods, including the reconnect thread's
     * play. Example: useTritonPlayer true with tritonPlayerType 0 plays even from an empty list,
     * with a null url. Type 1 needs a non-empty list and plays its first URL. Without the flag,
     * the first URL goes to the old player or to playMediaX.
     */
    public void play (List<String> list, int ctxStart, boolean interrupted,
                      boolean useTritonPlayer, String tritonStationName,
                      String tritonStationServerUrl, String tritonStationMount,
                      int tritonPlayerType) {
        synchronized(this) {
            try {
                allUrlList = list;
                currentUrlList = new ArrayList<String>(allUrlList.size());
                currentUrlList.addAll(allUrlList);

                this.listAttempts = LIST_ATTEMPTS;
                this.attempts = ATTEMPTS;

                // We have to do play Triton after MSF is initialized in OnCreate of the Service.
                // So need to add serviceAccessor != null checking.
                LogFactory.get().i("testAutoWeather", "MSF play sA==null? " + (serviceAccessor == null) + " triton? " + useTritonPlayer);
                // Proceeds with a non-empty list, or with an empty one only when the
                // useTritonPlayer parameter is set with player type 0; in that case url stays
                // null.
                if (allUrlList.size() > 0 || (tritonPlayerType == 0 && useTritonPlayer)) {
                    // Without an accessor the call is dropped, with only the earlier log line to
                    // show for it.
                    if (serviceAccessor != null) {
                        String url = null;
                        // Triton player type 1 still plays from the url list
                        if (!useTritonPlayer || tritonPlayerType == 1) {
                            url = allUrlList.get(0);
                        }

                        if (useTritonPlayer) {
                            serviceAccessor.playTritonStream(url, tritonStationName, tritonStationServerUrl, tritonStationMount,
                                    tritonPlayerType, mediaPreferences.getDefaultPlayContext(), ctxStart, interrupted);
                        } else if (useOldPlayer){
                            // The old-player route goes through the four-argument play, which with
                            // useOldPlayer set starts internalPlay on its own thread.
                            play(mediaPreferences.getDefaultPlayContext(), url, ctxStart, interrupted);
                        } else {
                            LogFactory.get().i("testAutoWeather", "MSF play2");
                            serviceAccessor.playMediaX(mediaPreferences.getDefaultPlayContext(), url, interrupted);
                        }
                    }
                } else {
                    LogFactory.get().i("testAutoWeather", "MSF error");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ERROR_NOTIFY_STOP_ACTION));
                    LogFactory.get().e(MediaServiceFacade.class, "\n\n\n\nERROR there is no urls to play, size == 0!\n\n\n\n");
                }


            } catch (RemoteException e) {
                LogFactory.get().e(MediaServiceFacade.class, "Can't execute method", e);
            }
        }
    }

    /**
     * Dispatches a single URL. useOldPlayer wins even without an accessor, because internalPlay
     * checks the accessor later on its own thread; otherwise playMediaX is called directly.
     * ctxStart becomes 0 for internalPlay and is not passed to playMediaX.
     */
    public synchronized void play(String context, final String url, final int ctxStart, boolean interrupted)
    {
        if (useOldPlayer){
            internalPlay(context, url, 0, interrupted);
        } else if (serviceAccessor != null) {
            serviceAccessor.playMediaX(context, url, interrupted);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }


    }

    /**
     * Starts playCLib on a new thread named internalPlay, so the caller's facade monitor is
     * released as soon as the thread starts. The accessor is read again when the thread runs, so
     * an onDestroy in between turns the play into a logged warning.
     */
    public synchronized void internalPlay(final String context, final String url, final int ctxStart, final boolean interrupted)
    {
              Thread thread = new Thread(new Runnable() {
                  @Override
                  public void run()
                  {
                      if (serviceAccessor != null) {
                          LogFactory.get().e(MediaServiceFacade.class, "in internal Play");
                          serviceAccessor.playCLib(context, url, ctxStart, interrupted);
                      } else {
                          LogFactory.get().w("This method was called when ServiceAccessor == null");
                      }
                  }
                     }, "internalPlay");
        thread.start();
    }

    /**
     * Clears tryToReconnect before playing, so a pending error restart does not replay over this
     * stream.
     */
    public synchronized void playNative(final String context, final String url, final int ctxStart, final int playType, boolean interrupted)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false;
            serviceAccessor.playNative(context, url, ctxStart, playType, interrupted);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }

    }

    public synchronized boolean isReady()
    {
        return serviceAccessor != null && serviceAccessor.isReady();
    }

    /**
     * Clears tryToReconnect first so the delayed restart check cancels itself. It then waits for
     * any running reconnect thread to end, so a replay already under way finishes before the CLib
     * or MediaX player is stopped.
     */
    public synchronized void stop(boolean interrupted)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false; //stop much more than reconnect
            stopReconnectThreadAndNotify();
            LogFactory.get().i(MediaServiceFacade.class, "stopping CLib Player");
            if (useOldPlayer){
                serviceAccessor.stopCLib(interrupted);
            } else {
                serviceAccessor.stopMediaX(interrupted);
            }

        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Interrupts a live reconnect thread and waits until its finally block clears the active flag.
     * It must be called while holding the facade monitor, as both stop methods do. wait() on the
     * facade releases that monitor, which lets the thread's synchronized play finish and its
     * notifyAll reach this loop. Afterwards ERROR_NOTIFY_STOP_ACTION is broadcast.
     */
    private void stopReconnectThreadAndNotify() {
        if (isReconnectThreadActive()) {
            synchronized (reconnectThreadLockObject) {
                if (reconnectThread != null && reconnectThread.isAlive()) {
                    LogFactory.get().i(MediaServiceFacade.class, "stopping reconnectThread");
                    reconnectThread.interrupt();

                    try {
                        while (isReconnectThreadActive()) {
                            wait();
                        }
                    } catch (InterruptedException e) {
                        LogFactory.get().e(MediaPlayerService.class, "reconnectThread stop is interruped", e);
                    }
                    reconnectThread = null;
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ERROR_NOTIFY_STOP_ACTION));
                }
            }
        }
    }

    /**
     * Like stop(boolean), but picks stopTriton when tritonPlayer is set, and passes context on to
     * the CLib stop.
     */
    public synchronized void stop(final int context, boolean interrupted, boolean tritonPlayer)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false; //stop much more than reconnect
            stopReconnectThreadAndNotify();
            LogFactory.get().i(MediaPlayerService.class, "stopping CLib Player");
            if (tritonPlayer) {
                serviceAccessor.stopTriton(interrupted);
            }
            else if (useOldPlayer)
            {
                serviceAccessor.stopCLib(context, interrupted);
            } else {
                serviceAccessor.stopMediaX(interrupted);
            }

        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }


    /**
     * Pausing counts as an explicit action, so a pending error restart is cancelled before the
     * accessor pauses.
     */
    public synchronized void pauseNative(boolean interrupted)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false;
            serviceAccessor.pause(interrupted);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Resuming likewise cancels a pending error restart.
     */
    public synchronized void resumeNative(boolean interrupted)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false;
            serviceAccessor.resume(interrupted);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Clears tryToReconnect so a pending error restart is cancelled, then delegates to the
     * accessor's native stop.
     */
    public synchronized  void stopNative(boolean interrupted)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false;
            serviceAccessor.stopNative(interrupted);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    public synchronized void stopNative(final int context, boolean interrupted)
    {
        if(serviceAccessor != null) {
            tryToReconnect = false; //stop much more than reconnect
            LogFactory.get().i(MediaPlayerService.class, "StopNative");
            serviceAccessor.stopNative(context, interrupted);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * -1 is the no-accessor value for state, type and context alike, so callers comparing against
     * real values must allow for it.
     */
    public synchronized int getState()
    {
        if(serviceAccessor != null){
            return serviceAccessor.state();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return -1;
    }

    public synchronized  int getType()
    {
        if(serviceAccessor != null) {
            return serviceAccessor.getType();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return -1;
    }

    public synchronized int getContext()
    {
        if(serviceAccessor != null) {
            return serviceAccessor.getContext();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return -1;
    }

    /**
     * Not synchronized, so it never waits for the facade monitor held by a long-running call such
     * as a stop.
     */
    public void notifySongChanged(String song)
    {
        if(serviceAccessor != null) {
            serviceAccessor.notifySongChanged(song);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    public synchronized boolean isWorking(){
        boolean result;
        if(serviceAccessor != null){
            result = serviceAccessor.isWorking();
        } else {
            result = false;
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return result;
    }

    /**
     * Returns 0 rather than -1 without an accessor, which cannot be told apart from a real
     * position of 0.
     */
    public synchronized int getNativePosition()
    {
        if(serviceAccessor != null) {
            return serviceAccessor.getPosition();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return 0;
    }

    public synchronized int getNativeDuration()
    {
        if(serviceAccessor != null) {
            return serviceAccessor.getDuration();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
        return 0;
    }

    public synchronized void seekNative(int pos)
    {
        if(serviceAccessor != null){
            serviceAccessor.seek(pos);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Both async readiness checks hand the callback to the accessor. Without an accessor the
     * callback never runs; only a warning is logged.
     */
    public void isReadyAsync (Runnable runnable, HandlerInterface handler)
    {
        if(serviceAccessor != null) {
            serviceAccessor.isReadyAsync(runnable, handler);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    public void setServiceStartContext(int context)
    {

        if(serviceAccessor != null) {
                serviceAccessor.setServiceStartContext(context);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * initialize calls this right after creating the accessor, so the callback there always has an
     * accessor to wait on.
     */
    public void isServiceReadyAsync (Runnable runnable, HandlerWithDelayInterface handler)
    {
        if(serviceAccessor != null) {
            serviceAccessor.isServiceReadyAsync(runnable, handler);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    public void requestMetadataEnabled() {
        if(serviceAccessor != null) {
            serviceAccessor.requestMetadataEnabled();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Unregisters the receiver and releases the accessor. The facade can then be reinitialized,
     * because initialize creates a new accessor when the field is null and registers the receiver
     * again. Clearing tryToReconnect makes a pending delayed restart do nothing.
     */
    public void onDestroy() {
        if (isBroadcastRegistered){
            LocalBroadcastManager.getInstance(context).unregisterReceiver(getBroadcastReceiver());
            isBroadcastRegistered = false;
        }
        if(serviceAccessor != null) {
            tryToReconnect = false;
            LogFactory.get().i(MediaPlayerService.class, "odDestroyFacade");
            serviceAccessor.onDestroy();
            serviceAccessor = null;
        }
    }

    /**
     * Uses its own lock rather than the facade monitor, so the reconnect thread can update the
     * flag and stop methods can read it without contending for the facade.
     */
    public void setReconnectThreadActive(boolean active) {
        synchronized (reconnectThreadActiveLockObject) {
            this.reconnectThreadActive = active;
        }
    }

    public boolean isReconnectThreadActive() {
        synchronized (reconnectThreadActiveLockObject) {
            return reconnectThreadActive;
        }
    }

    public void updateNotification() {
        if(serviceAccessor != null){
            serviceAccessor.updateNotification();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    /**
     * Hands the handler from initialize to the accessor, so this needs initialize to have run.
     */
    public void resetNotification() {
        if(serviceAccessor != null) {
            serviceAccessor.resetNotification(handler);
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }

    public void doNotShowMoreNotifications() {
        if(serviceAccessor != null) {
            serviceAccessor.doNotDisplayNotificationUntilReset();
        } else {
            LogFactory.get().w("This method was called when ServiceAccessor == null");
        }
    }
}
