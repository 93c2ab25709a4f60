package com.pelmelix.Gets.Util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Counts elapsed time upwards and reports it to a listener at a fixed interval on the main thread.
 * Time spent paused is not counted.
 */
public class CountUpTimer {

    public interface TickListener {
        /** Elapsed running time in milliseconds. */
        void onTick(int milliseconds);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TickListener tickListener;
    private int intervalMs;
    private boolean running;
    private boolean ticking;
    /** Time counted before the current run started. */
    private long accumulatedMs;
    /** Clock reading when the current run started; meaningful only while running. */
    private long startedAt;

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (!ticking || !running || tickListener == null) {
                return;
            }
            tickListener.onTick((int) getElapsed());
            handler.postDelayed(this, intervalMs);
        }
    };

    /**
     * @param startRunning true to start counting at once; false to wait for resume().
     */
    public CountUpTimer(boolean startRunning) {
        if (startRunning) {
            running = true;
            startedAt = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Sets who receives the elapsed time and how often, and starts the ticks. The first tick comes
     * at once, so the listener can show the current count straight away.
     */
    public void setTickListener(int intervalMs, TickListener listener) {
        this.intervalMs = intervalMs;
        this.tickListener = listener;
        ticking = true;
        handler.removeCallbacks(tickRunnable);
        if (running) {
            handler.post(tickRunnable);
        }
    }

    /** Continues counting (and ticking, if a listener is set) after pause(). */
    public void resume() {
        if (running) {
            return;
        }
        running = true;
        startedAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(tickRunnable);
        if (ticking && tickListener != null) {
            handler.post(tickRunnable);
        }
    }

    /** Stops counting and ticking, keeping the time counted so far. */
    public void pause() {
        if (!running) {
            return;
        }
        accumulatedMs += SystemClock.elapsedRealtime() - startedAt;
        running = false;
        handler.removeCallbacks(tickRunnable);
    }

    /** Stops the ticks to the listener; the count itself is not changed. */
    public void stopTicking() {
        ticking = false;
        handler.removeCallbacks(tickRunnable);
    }

    /** Sets the count back to zero, keeping the running or paused state. */
    public void reset() {
        accumulatedMs = 0;
        startedAt = SystemClock.elapsedRealtime();
    }

    private long getElapsed() {
        return accumulatedMs + (running ? SystemClock.elapsedRealtime() - startedAt : 0);
    }
}
