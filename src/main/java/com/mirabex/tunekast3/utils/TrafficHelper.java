/*
 * Loads the station's traffic list on a background thread, reorders it by the listener's saved
 * order, and keeps it as the one list that the screen and play-all read. Play-all walks that list
 * by index. startPlayAll plays the first report, and each onAudioStopped call from the audio side
 * moves to the next report until the list ends or a report fails. At that point the play state is
 * reset and registered listeners are told to update. The list and play state are guarded by this
 * object's lock and the listener list by its own, while a request counter lets only the newest
 * load replace the list.
 */
package com.mirabex.tunekast3.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mirabex.tunekast3.activities.TrafficActivity;
import com.mirabex.tunekast3.controllers.AudioServiceController;
import com.mirabex.tunekast3.models.AdRequestProperties;
import com.mirabex.tunekast3.models.StationProfile;
import com.mirabex.tunekast3.models.TrafficItem;
import com.mirabex.tunekast3.models.TrafficMaster;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The traffic reports: the list from the station's traffic service in the order the listener set
 * (kept as "TrafficEditorData"), and playing them one after another ("play my report").
 */
@Singleton
public class TrafficHelper {

    /**
     * Each ended report is announced with its id and failure flag, and onNeedUpdate follows
     * whenever the play-all state has been reset.
     */
    public interface AudioCompleteListener {
        void onAudioStopped(String id, boolean failed);

        void onNeedUpdate();
    }

    /**
     * The same stored file is read by applySavedOrder and written by saveData, so the saved order
     * is simply the item order of the last saved master.
     */
    public static final String TRAFFIC_EDITOR_DATA = "TrafficEditorData";
    private static final String SHARED_PAUSE_LIVE_RADIO = "SHARED_TRAFFIC_PAUSE_LIVE_RADIO";

    @Inject
    private MirabexHttpUtils mirabexHttpUtils;

    @Inject
    private StorageDAO storageDAO;

    @Inject
    private Provider<AudioServiceController> audioServiceController;

    /**
     * Guarded by its own monitor rather than by this, and copied before callbacks so a listener
     * may register or unregister while being notified.
     */
    private final ArrayList<AudioCompleteListener> listeners = new ArrayList<AudioCompleteListener>();
    private TrafficActivity.ErrorRunnable errorHandler;
    private TrafficMaster trafficMaster;
    private String trafficUrl;
    private boolean trafficScreen;
    private boolean playAll;
    /**
     * -1 while play-all is off; otherwise an index into whichever trafficMaster is current.
     */
    private int playAllIndex = -1;
    private String currentTrafficId;
    private Object serviceState;
    private int requestGenerator;

    /**
     * True when at least one of the two URLs is set; a null profile is never supported.
     */
    public static boolean isSupportedTraffic(StationProfile profile) {
        return profile != null && !(TextUtils.isEmpty(profile.getTrafficServiceUrl()) && TextUtils.isEmpty(profile.getTrafficAudioUrl()));
    }

    public static boolean isPauseLiveRadio(SharedPreferences preferences) {
        // A preference that was never written reads as true, so live radio pauses by default.
        return preferences.getBoolean(SHARED_PAUSE_LIVE_RADIO, true);
    }

    public static void setPauseLiveRadio(SharedPreferences preferences, boolean pause) {
        preferences.edit().putBoolean(SHARED_PAUSE_LIVE_RADIO, pause).apply();
    }

    public void setTrafficUrl(String trafficUrl) {
        this.trafficUrl = trafficUrl;
    }

    public void setErrorHandler(TrafficActivity.ErrorRunnable errorHandler) {
        this.errorHandler = errorHandler;
    }

    public synchronized boolean isTrafficScreen() {
        return trafficScreen;
    }

    public synchronized void setTrafficScreen(boolean trafficScreen) {
        this.trafficScreen = trafficScreen;
    }

    /** The traffic master carries no ad settings of its own: the screen uses its default ones. */
    public AdRequestProperties getAdProperties() {
        return null;
    }

    public synchronized TrafficMaster getTrafficMaster() {
        return trafficMaster;
    }

    public void loadTrafficMaster(final HandlerWrapper handler, final String url, final Runnable onLoaded) {
        // The counter is taken on the caller's thread: if loads A (generator 1) and B (generator
        // 2) overlap, only B's result is stored, even when A finishes last.
        final int generator = updateRequestGenerator();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty argument falls back to the URL set through setTrafficUrl.
                String requestUrl = TextUtils.isEmpty(url) ? trafficUrl : url;
                TrafficMaster master = null;
                if (TextUtils.isEmpty(requestUrl)) {
                    reportError(null, "No traffic url");
                } else {
                    master = mirabexHttpUtils.getDataSync(mirabexHttpUtils.setCommonDynamicParameters(requestUrl), TrafficMaster.class, handler);
                    if (master == null) {
                        reportError(null, "Fail to load traffic from " + requestUrl);
                    } else {
                        applySavedOrder(master);
                    }
                }
                // master stays null on failure, so a current but failed load clears the stored
                // list.
                synchronized (TrafficHelper.this) {
                    if (generator == requestGenerator) {
                        trafficMaster = master;
                    }
                }
                // onLoaded is posted in every case, including failed and stale loads, so the
                // callback must re-read getTrafficMaster, which may be null.
                handler.post(onLoaded);
            }
        }, "TrafficLoad").start();
    }

    private void applySavedOrder(TrafficMaster master) {
        // Without a saved file, the order from the server is kept as is.
        if (!storageDAO.hasInFiles(TRAFFIC_EDITOR_DATA)) {
            return;
        }
        TrafficMaster saved = storageDAO.restoreDataFromFilesWithParam(TrafficMaster.class, TRAFFIC_EDITOR_DATA, false);
        if (saved != null) {
            final ArrayList<String> order = new ArrayList<String>();
            for (TrafficItem item : saved.getItems()) {
                order.add(item.getId());
            }
            // Collections.sort is stable, so items missing from the saved order keep their server
            // order among themselves after the saved ones.
            Collections.sort(master.getItems(), new Comparator<TrafficItem>() {
                @Override
                public int compare(TrafficItem a, TrafficItem b) {
                    return position(order, a) - position(order, b);
                }
            });
        }
    }

    private static int position(ArrayList<String> order, TrafficItem item) {
        int index = order.indexOf(item.getId());
        // Half of MAX_VALUE keeps the subtraction in compare from overflowing: unknown minus 0 is
        // MAX_VALUE / 2 rather than wrapping negative.
        return index < 0 ? Integer.MAX_VALUE / 2 : index;
    }

    public void saveData(final HandlerWrapper handler, final Runnable onSaved) {
        // The master is read under the lock on the caller's thread, and the background thread
        // writes that same object.
        final TrafficMaster master = getTrafficMaster();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (master != null) {
                    storageDAO.backupDataToFiles(TRAFFIC_EDITOR_DATA, master);
                }
                if (onSaved != null) {
                    handler.post(onSaved);
                }
            }
        }, "TrafficSave").start();
    }

    /** Makes answers and play-all steps asked for before this call stale. */
    public synchronized int updateRequestGenerator() {
        return ++requestGenerator;
    }

    public void registerListener(AudioCompleteListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(AudioCompleteListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void startPlayAll(final HandlerWrapper handler, final Runnable onStarted) {
        TrafficItem first = null;
        synchronized (this) {
            // With a null or empty list, play-all is not entered, but onStarted is still posted.
            if (trafficMaster != null && trafficMaster.getItems().size() > 0) {
                playAll = true;
                playAllIndex = 0;
                first = trafficMaster.getTrafficItem(0);
            }
        }
        if (first != null) {
            // Playback is started outside the lock so the audio controller never runs while this
            // object is held.
            audioServiceController.get().playTraffic(true, first.getId(), first.getAudioUrl());
        }
        handler.post(onStarted);
    }

    public synchronized boolean isPlayAll() {
        return playAll;
    }

    public synchronized TrafficItem getCurrentPlayAllPlaying() {
        // The bounds check covers a later load that replaced the list with a shorter one while
        // play-all was on.
        return playAll && trafficMaster != null && playAllIndex >= 0 && playAllIndex < trafficMaster.getItems().size()
                ? trafficMaster.getTrafficItem(playAllIndex) : null;
    }

    public synchronized TrafficItem getNextPlayAllItem() {
        return movePlayAll(1);
    }

    public synchronized TrafficItem getPreviousPlayAllItem() {
        return movePlayAll(-1);
    }

    private TrafficItem movePlayAll(int step) {
        if (!playAll || trafficMaster == null) {
            return null;
        }
        int index = playAllIndex + step;
        // Out of range returns null without moving the index: with 3 items at index 2, a step of 1
        // gives 3 and the index stays 2.
        if (index < 0 || index >= trafficMaster.getItems().size()) {
            return null;
        }
        playAllIndex = index;
        return trafficMaster.getTrafficItem(index);
    }

    public synchronized String getCurrentTrafficId() {
        return currentTrafficId;
    }

    public synchronized void setCurrentTrafficId(String currentTrafficId) {
        this.currentTrafficId = currentTrafficId;
    }

    /** What played before the traffic audio started, for AudioServiceController.restoreCurrent. */
    public synchronized Object getServiceState() {
        return serviceState;
    }

    public synchronized void setServiceState(Object serviceState) {
        this.serviceState = serviceState;
    }

    /** A traffic report ended; in play-all mode the next one starts. */
    public void onAudioStopped(String id, boolean failed) {
        // At the last item getNextPlayAllItem returns null, so the end of the list and a failure
        // both fall through to resetting play-all.
        TrafficItem next = playAll && !failed ? getNextPlayAllItem() : null;
        if (next != null) {
            audioServiceController.get().playTraffic(true, next.getId(), next.getAudioUrl());
        } else {
            // Also reached outside play-all, which clears currentTrafficId and sends onNeedUpdate
            // before the per-report callback below.
            onAudioStopped();
        }
        ArrayList<AudioCompleteListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<AudioCompleteListener>(listeners);
        }
        for (AudioCompleteListener listener : copy) {
            listener.onAudioStopped(id, failed);
        }
    }

    /** Ends play-all. */
    public void onAudioStopped() {
        synchronized (this) {
            playAll = false;
            playAllIndex = -1;
            currentTrafficId = null;
        }
        ArrayList<AudioCompleteListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<AudioCompleteListener>(listeners);
        }
        for (AudioCompleteListener listener : copy) {
            listener.onNeedUpdate();
        }
    }

    private void reportError(Throwable error, String description) {
        if (errorHandler != null) {
            errorHandler.onError(error, description);
        }
    }
}
