package com.qihoo.esv.sdk.huawei.utils;

import android.view.View;

import com.bralatix.android.sdk.util.WorkerHandler;

/**
 * Repeats a piece of work about once a second on a worker thread and hands each result to the
 * UI thread through host.post. A subclass overrides one pair of hooks:
 * load() and onLoaded(Object) to poll until stopped, or nextItem() and onItemChecked(Object) to
 * walk items until nextItem() returns null, which is delivered too and ends the run.
 */
public class BackgroundTask<T> {
    private static final long PERIOD_MS = 1000;
    /** What load() returns when a subclass does not poll, so the item hooks run instead. */
    private static final Object NOT_LOADING = new Object();

    private final String tag;
    private final View host;
    /**
     * Created lazily by start and dropped by release, so a later start gets a new thread.
     */
    private WorkerHandler worker;
    private volatile boolean running;
    /** Bumped by start and stop, so results of an earlier run are not delivered. */
    private volatile int generation;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            runOnce();
        }
    };

    public BackgroundTask(String tag, View host) {
        this.tag = tag;
        this.host = host;
    }

    /** Does nothing while already running. Usable again after stop() or release(). */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        generation++;
        if (worker == null) {
            worker = WorkerHandler.create();
        }
        worker.post(tick);
    }

    public synchronized void stop() {
        running = false;
        generation++;
        if (worker != null) {
            worker.removeCallbacks(tick);
        }
    }

    /** Stops and ends the worker thread. */
    public synchronized void release() {
        stop();
        if (worker != null) {
            worker.getLooper().quitSafely();
            worker = null;
        }
    }

    /** Runs on the worker thread; its result goes to onLoaded. */
    protected Object load() {
        return NOT_LOADING;
    }

    /** Runs on the UI thread. */
    protected void onLoaded(Object data) {
    }

    /** Runs on the worker thread; null means there is nothing left. */
    protected Object nextItem() {
        return null;
    }

    /** Runs on the UI thread; null is the end of the items. */
    protected void onItemChecked(Object item) {
    }

    private void runOnce() {
        // Read before the running check, so a stop racing this tick makes every later comparison
        // fail.
        final int runGeneration = generation;
        if (!running) {
            return;
        }
        try {
            final Object data = load();
            // Identity check: only the NOT_LOADING sentinel selects the item hooks, so a load()
            // that returns null still goes to onLoaded.
            if (data != NOT_LOADING) {
                host.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the UI thread, so a result that arrives after stop or a
                        // restart is dropped.
                        if (runGeneration == generation) {
                            onLoaded(data);
                        }
                    }
                });
                schedule(runGeneration);
                return;
            }
            final Object item = nextItem();
            host.post(new Runnable() {
                @Override
                public void run() {
                    if (runGeneration == generation) {
                        onItemChecked(item);
                    }
                }
            });
            // The null item has already been posted, so onItemChecked sees the end marker before
            // the run stops.
            if (item == null) {
                synchronized (this) {
                    // Clears running only if no start or stop came since this tick began, so a
                    // newer run keeps going.
                    if (runGeneration == generation) {
                        running = false;
                    }
                }
                return;
            }
        } catch (Throwable th) {
            // The error is logged and the next tick is still scheduled, so one failing tick does
            // not end the loop.
            EsvLog.e(tag, "background task", th);
        }
        schedule(runGeneration);
    }

    private synchronized void schedule(int runGeneration) {
        // Checked again under the lock, so a stop or release between the work and this call leaves
        // no tick queued.
        if (running && runGeneration == generation && worker != null) {
            worker.postDelayed(tick, PERIOD_MS);
        }
    }
}
