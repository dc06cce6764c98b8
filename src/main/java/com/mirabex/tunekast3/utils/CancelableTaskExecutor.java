/*
 * Keeps two task lists and one current task, all guarded by this object's monitor, and serves them
 * from the single worker thread that start creates. Each pass of the worker either runs one urgent
 * task to its end or takes one step of the current task, so cancellation and urgent work take
 * effect between steps. A task ends when it sets isComplete, is canceled, or throws from step;
 * finish then settles its state and calls complete(). Tasks queued before start wait until the
 * worker runs.
 */
package com.mirabex.tunekast3.utils;

import android.content.Context;

import com.axhive.logging.LogFactory;

import java.util.LinkedList;

/**
 * Runs tasks one after another on a worker thread, a step at a time, so that a task can be
 * canceled between steps. Tasks given to executeNow run between the steps of the current task.
 */
public class CancelableTaskExecutor {

    public static abstract class CancelableTask {
        public static final int STATE_RUNNING = 0;
        public static final int STATE_COMPLETE = 1;
        public static final int STATE_CANCELED = 2;
        public static final int STATE_ERROR = 3;

        /**
         * Volatile because cancelTask and stop write it from other threads while the worker reads
         * it between steps.
         */
        protected volatile int state = STATE_RUNNING;
        protected volatile boolean isComplete = false;

        public abstract void step();

        public void complete() {
        }

        public void setState(int state) {
            this.state = state;
        }
    }

    private final LinkedList<CancelableTask> queue = new LinkedList<CancelableTask>();
    private final LinkedList<CancelableTask> urgent = new LinkedList<CancelableTask>();
    /**
     * Volatile so getCurrent can read it without the lock; it is only changed inside synchronized
     * blocks.
     */
    private volatile CancelableTask current;
    private Thread thread;

    public synchronized void start(Context context) {
        if (thread != null) {
            return;
        }
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop(Thread.currentThread());
            }
        }, "CancelableTaskExecutor");
        thread.start();
    }

    /**
     * Nulling thread makes the worker leave once it has no current task; the current one is marked
     * canceled here, so the next pass finishes it without another step.
     */
    public synchronized void stop() {
        thread = null;
        for (CancelableTask task : queue) {
            task.setState(CancelableTask.STATE_CANCELED);
        }
        queue.clear();
        urgent.clear();
        if (current != null) {
            current.setState(CancelableTask.STATE_CANCELED);
        }
        notifyAll();
    }

    public synchronized void execute(CancelableTask task) {
        queue.add(task);
        notifyAll();
    }

    public synchronized void executeNow(CancelableTask task) {
        urgent.add(task);
        notifyAll();
    }

    /**
     * A task still in the queue stays there; when it is polled it is no longer running, so the
     * worker finishes it at once, calling complete() without any step.
     */
    public synchronized void cancelTask(CancelableTask task) {
        if (task.state == CancelableTask.STATE_RUNNING) {
            task.setState(CancelableTask.STATE_CANCELED);
        }
        notifyAll();
    }

    public CancelableTask getCurrent() {
        return current;
    }

    private void loop(Thread self) {
        while (true) {
            CancelableTask now;
            CancelableTask task;
            synchronized (this) {
                while (thread == self && urgent.isEmpty() && current == null && queue.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // After stop, a leftover current task keeps the loop going for one more pass, so
                // that it reaches finish.
                if (thread != self && current == null) {
                    return;
                }
                now = urgent.poll();
                // Past the wait, with no urgent task and no current one, the queue cannot be
                // empty, so task is non-null below.
                if (now == null && current == null) {
                    current = queue.poll();
                }
                task = current;
            }
            if (now != null) {
                while (!now.isComplete && now.state == CancelableTask.STATE_RUNNING) {
                    step(now);
                }
                finish(now);
            } else if (!task.isComplete && task.state == CancelableTask.STATE_RUNNING) {
                step(task);
            } else {
                boolean owned;
                synchronized (this) {
                    owned = current == task;
                    if (owned) {
                        current = null;
                    }
                }
                if (owned) {
                    finish(task);
                }
            }
        }
    }

    private void step(CancelableTask task) {
        try {
            task.step();
        } catch (RuntimeException e) {
            LogFactory.get().e(CancelableTaskExecutor.class, "task step failed", e);
            // The error state ends the stepping loop, and finish keeps it instead of marking the
            // task complete.
            task.setState(CancelableTask.STATE_ERROR);
        }
    }

    private void finish(CancelableTask task) {
        if (task.state == CancelableTask.STATE_RUNNING) {
            task.setState(CancelableTask.STATE_COMPLETE);
        }
        try {
            task.complete();
        } catch (RuntimeException e) {
            LogFactory.get().e(CancelableTaskExecutor.class, "task complete failed", e);
        }
    }
}
