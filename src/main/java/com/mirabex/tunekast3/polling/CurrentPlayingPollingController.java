/*
 * Repeatedly loads a model through a ModelAdapter on a Timer and hands each changed one, once its
 * extra content has loaded, to a listener. start arms the first request after the adapter's
 * interval, and each finished request schedules the next. stop and refresh bump a generation
 * counter, so tasks and callbacks from an earlier round see a different number and do nothing. The
 * last accepted model is shared between the timer thread and callers under the object's lock.
 */
package com.mirabex.tunekast3.polling;

import com.mirabex.tunekast3.utils.DataCallback;
import com.axhive.logging.LogFactory;
import com.axhive.utils.RunnableWithParams;

import java.net.SocketTimeoutException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Polls a model (the current master: get_curr_url every get_curr_poll) through its {@link ModelAdapter}
 * and hands each changed one to the listener.
 */
public class CurrentPlayingPollingController<T> {

    public static final int DEFAULT_POLLING_TIME = 30000;

    private final ModelAdapter<T> adapter;
    private final RunnableWithParams<T> onUpdated;
    private T last;
    private Timer timer;
    /**
     * Round counter; every scheduled task and load callback captures it and goes on only while it
     * is unchanged.
     */
    private int generation;

    public CurrentPlayingPollingController(ModelAdapter<T> adapter, T initial, RunnableWithParams<T> onUpdated) {
        this.adapter = adapter;
        this.last = initial;
        this.onUpdated = onUpdated;
    }

    public synchronized T getLast() {
        return last;
    }

    public synchronized void start() {
        if (timer == null) {
            timer = new Timer("CurrentPlayingPolling");
            schedule(pollingTime());
        }
    }

    public synchronized void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Bumped even without a timer, so a load still in flight cannot set last or notify after
        // stop.
        generation++;
    }

    /** Asks for the model now, then goes on polling. */
    public synchronized void refresh() {
        if (timer != null) {
            generation++;
            schedule(0);
        }
    }

    private int pollingTime() {
        int time = adapter.getPollingTime(last);
        // A non-positive interval, e.g. 0 or -1, falls back to 30000 ms.
        return time > 0 ? time : DEFAULT_POLLING_TIME;
    }

    private void schedule(long delay) {
        final int current = generation;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                poll(current);
            }
        }, delay);
    }

    private void poll(final int current) {
        String url;
        synchronized (this) {
            if (current != generation || timer == null) {
                return;
            }
            // The url is read under the lock, but the load runs outside it, so a slow request does
            // not block getLast, stop or refresh.
            url = adapter.getPollingUrl(last);
        }
        adapter.load(url, pollingTime(), new DataCallback<T>() {
            @Override
            public void onReady(final T data) {
                boolean updated;
                synchronized (CurrentPlayingPollingController.this) {
                    updated = current == generation && data != null && adapter.isUpdated(last, data);
                }
                if (updated) {
                    adapter.loadAdditionalContent(data, 0, new Runnable() {
                        @Override
                        public void run() {
                            synchronized (CurrentPlayingPollingController.this) {
                                if (current != generation) {
                                    return;
                                }
                                // last is set before the listener runs, so getLast inside it
                                // already returns the new model.
                                last = data;
                            }
                            onUpdated.setAndRun(data);
                            next(current);
                        }
                    });
                } else {
                    next(current);
                }
            }

            @Override
            public void onTimeout(SocketTimeoutException e) {
                onError(e);
            }

            @Override
            public void onError(Exception e) {
                LogFactory.get().w(CurrentPlayingPollingController.class, "Polling failed: " + e);
                // Errors and timeouts do not end polling; the next request is scheduled as usual.
                next(current);
            }
        });
    }

    private synchronized void next(int current) {
        if (current == generation && timer != null) {
            schedule(pollingTime());
        }
    }
}
