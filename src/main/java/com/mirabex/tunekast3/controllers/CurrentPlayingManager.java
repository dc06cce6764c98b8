/*
 * Polls the current-master endpoint through a generic polling controller and passes each master
 * the poller delivers to the registered listeners on the adapter's handler. An Adapter separates
 * the manager from its host. The main-screen adapter builds a starting master from the station
 * profile's current URL when the activity has none, while the Android Auto adapter returns the
 * master it was given. The inner model adapter gives the poller the URL and interval taken from a
 * master, loads it over HTTP, and decides through isUpdated whether a new master differs from the
 * old one. start, stop and requestRefresh only forward to the poller.
 */
package com.mirabex.tunekast3.controllers;

import android.text.TextUtils;

import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.auto.AndroidAutoService;
import com.mirabex.tunekast3.models.CurrentMaster;
import com.mirabex.tunekast3.polling.CurrentPlayingPollingController;
import com.mirabex.tunekast3.polling.ModelAdapter;
import com.mirabex.tunekast3.utils.DataCallback;
import com.mirabex.tunekast3.utils.HandlerWrapper;
import com.mirabex.tunekast3.utils.MirabexHttpUtils;
import com.axhive.utils.RunnableWithParams;

import java.util.ArrayList;

/**
 * What a live station is playing now: the current master, polled from get_curr_url, handed to the listeners
 * on the UI thread.
 */
public class CurrentPlayingManager {

    /**
     * Lets the same manager run under an activity or the Android Auto service.
     */
    public interface Adapter {
        CurrentMaster getStartCurrentMaster();

        HandlerWrapper getHandler();

        MirabexHttpUtils getMirabexHttpUtils();
    }

    public static class MainActivityAdapter implements Adapter {
        private final MainActivity activity;

        public MainActivityAdapter(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public CurrentMaster getStartCurrentMaster() {
            CurrentMaster master = activity.getStartCurrentMaster();
            // An empty master that carries only the polling URL is enough to seed the first poll.
            if (master == null) {
                master = new CurrentMaster();
                master.setPollingURL(activity.getStationProfile().getCurrentUrl());
            }
            return master;
        }

        @Override
        public HandlerWrapper getHandler() {
            return activity.getHandlerWrapper();
        }

        @Override
        public MirabexHttpUtils getMirabexHttpUtils() {
            return activity.getMirabexHttpUtils();
        }
    }

    public static class AndroidAutoCurrentPlayingUiAdapter implements Adapter {
        private final AndroidAutoService service;
        private final CurrentMaster currentMaster;

        public AndroidAutoCurrentPlayingUiAdapter(AndroidAutoService service, CurrentMaster currentMaster) {
            this.service = service;
            this.currentMaster = currentMaster;
        }

        @Override
        public CurrentMaster getStartCurrentMaster() {
            return currentMaster;
        }

        @Override
        public HandlerWrapper getHandler() {
            return service.getHandler();
        }

        @Override
        public MirabexHttpUtils getMirabexHttpUtils() {
            return service.getMirabexHttpUtils();
        }
    }

    private final Adapter adapter;
    private final CurrentPlayingPollingController<CurrentMaster> polling;
    private final ArrayList<RunnableWithParams<CurrentMaster>> listeners = new ArrayList<RunnableWithParams<CurrentMaster>>();

    public CurrentPlayingManager(final Adapter adapter) {
        this.adapter = adapter;
        // The starting master is read once, at construction.
        polling = new CurrentPlayingPollingController<CurrentMaster>(new CurrentMasterModelAdapter(),
                adapter.getStartCurrentMaster(), new RunnableWithParams<CurrentMaster>() {
            @Override
            public void run() {
                final CurrentMaster master = getParam();
                // Listeners run on the adapter's handler rather than on the thread that delivered
                // the result.
                adapter.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<RunnableWithParams<CurrentMaster>> copy;
                        // Listeners are copied under the lock, so one may register or unregister
                        // while the list is being notified without disturbing the loop.
                        synchronized (listeners) {
                            copy = new ArrayList<RunnableWithParams<CurrentMaster>>(listeners);
                        }
                        for (RunnableWithParams<CurrentMaster> listener : copy) {
                            listener.setAndRun(master);
                        }
                    }
                });
            }
        });
    }

    public void start() {
        polling.start();
    }

    public void stop() {
        polling.stop();
    }

    public void requestRefresh() {
        polling.refresh();
    }

    public CurrentMaster getLastLoaded() {
        return polling.getLast();
    }

    /**
     * A listener added twice is called twice per update; unregisterListener removes one copy at a
     * time.
     */
    public void registerListener(RunnableWithParams<CurrentMaster> listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void unregisterListener(RunnableWithParams<CurrentMaster> listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private class CurrentMasterModelAdapter implements ModelAdapter<CurrentMaster> {
        @Override
        public int getPollingTime(CurrentMaster master) {
            // Gives 0 when there is no master yet; what 0 means is decided by the polling
            // controller.
            return master != null ? master.getPollingTime() : 0;
        }

        @Override
        public String getPollingUrl(CurrentMaster master) {
            // A null master gives a null URL, which load then reports as an error.
            return master != null ? master.getPollingURL() : null;
        }

        @Override
        public void load(String url, int updateInterval, DataCallback<CurrentMaster> dataCallback) {
            // An empty or null URL fails at once, without any request.
            if (TextUtils.isEmpty(url)) {
                dataCallback.onError(new IllegalStateException("No current master url"));
                return;
            }
            MirabexHttpUtils http = adapter.getMirabexHttpUtils();
            if (http == null) {
                return; // its screen has been cleaned (a station switch): no callback, so no next poll
            }
            // Blocks the calling thread until the request ends; the URL first gets the common
            // dynamic parameters added.
            CurrentMaster master = http.getDataSync(http.setCommonDynamicParameters(url), CurrentMaster.class, adapter.getHandler());
            if (master != null) {
                dataCallback.onReady(master);
            } else {
                dataCallback.onError(new IllegalStateException("Fail to load current master from " + url));
            }
        }

        @Override
        public boolean isUpdated(CurrentMaster oldMaster, CurrentMaster newMaster) {
            // Counts as updated when there is no old master, when the new one has no items hash,
            // or when the hashes differ; two masters both hashed abc count as unchanged.
            return oldMaster == null || TextUtils.isEmpty(newMaster.getItemsMd5())
                    || !newMaster.getItemsMd5().equals(oldMaster.getItemsMd5());
        }

        @Override
        public void loadAdditionalContent(CurrentMaster data, int level, Runnable onComplete) {
            // A current master has no extra content, so completion is signalled at once.
            onComplete.run();
        }
    }
}
