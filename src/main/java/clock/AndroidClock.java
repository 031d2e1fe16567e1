package clock;

import android.os.SystemClock;

import time.Clock;

/**
 * A {@link Clock} implementation that uses the Android system clock.
 */
public final class AndroidClock implements Clock {
    /**
     * Wall-clock time, which can jump when the user or network changes the system time.
     */
    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds since boot, including deep sleep; never goes backwards, so use it for
     * intervals.
     */
    @Override
    public long elapsedRealtimeMillis() {
        return SystemClock.elapsedRealtime();
    }
}
