/*
 * Wraps an Android Handler so that posted work is dropped once the owner is closed or dispoce has
 * been called. The check runs twice: once at post time, and again inside the guard just before the
 * runnable runs, so work queued before closing is skipped too.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.axhive.utils.HandlerWithDelayInterface;

/**
 * Posts to a Handler (the main looper's unless one is given) only while the owner is not closed
 * and the wrapper is not disposed.
 */
public class HandlerWrapper implements HandlerWithDelayInterface {
    private final Handler handler;
    private final ClosableEntity owner;
    /**
     * Volatile so that a dispoce call on one thread is seen by guards running on the handler's
     * thread.
     */
    private volatile boolean disposed = false;

    public HandlerWrapper(Context context, Handler handler, ClosableEntity owner) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public void post(Runnable runnable) {
        if (canRun() && runnable != null) {
            handler.post(guard(runnable));
        }
    }

    @Override
    public void postDelayed(Runnable runnable, long delay) {
        if (canRun() && runnable != null) {
            handler.postDelayed(guard(runnable), delay);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public void dispoce() {
        disposed = true;
        // Removes every pending callback and message on the handler, including ones posted
        // directly through getHandler or by other users of a handler that was passed in.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean canRun() {
        return !disposed && (owner == null || !owner.isClosed());
    }

    private Runnable guard(final Runnable runnable) {
        return new Runnable() {
            @Override
            public void run() {
                if (canRun()) {
                    runnable.run();
                }
            }
        };
    }
}
