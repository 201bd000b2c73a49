package eu.solrivex.mobile.models.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the tick handler every interval on the main thread between start and stop.
 */
public class Timer {
    /**
     * Ticks always run on the main thread, whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long interval;
    private Runnable onTick;
    private boolean running = false;

    // The next tick is posted before the handler runs, so a stop inside the handler removes it.
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, interval);
            if (onTick != null)
                onTick.run();
        }
    };

    /**
     * The interval is in milliseconds. The first tick comes one interval after start, not at once.
     */
    public Timer(long intervalMs) {
        interval = intervalMs;
    }

    public void setOnTickHandler(Runnable handler) {
        onTick = handler;
    }

    public void start() {
        // A second start is ignored, so only one tick chain exists.
        if (running)
            return;
        running = true;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        running = false;
        // This removes the pending tick. Start may be called again afterwards.
        handler.removeCallbacks(tick);
    }
}
