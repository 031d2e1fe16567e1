/*
 * Tracks whether the app as a whole is in the foreground by listening to activity lifecycle
 * callbacks, and notifies registered listeners on each change. init creates the single instance
 * and registers it with the Application; getInstance only returns it and throws until init has
 * run. A pause schedules a background check 500 ms later and a resume cancels it, so moving
 * between activities does not report background. onActivityStarted also records the simple class
 * names of the current and previous started activities.
 */
package com.quasadex.bookshelf.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "com.quasadex.bookshelf.utils.k";

    public interface ForegroundListener {

        void onBecameForeground();

        void onBecameBackground();

    }


    private static ForegroundDetector instance;


    /**
     * Starting as not foreground and paused makes the first resume report foreground.
     */
    private boolean       isForegroundFlag = false, isPausedFlag = true;

    private Runnable      pendingRunnable;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the instance,
     * where the delayed check later runs.
     */
    private final Handler handler = new Handler();

    /**
     * Copy-on-write lets listeners add or remove themselves during notification, since iteration
     * runs over a snapshot.
     */
    private final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();


    public static ForegroundDetector getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Foreground is not initialised - invoke " +
                    "at least once with parameterised init/get");
        }

        return instance;
    }

    public static ForegroundDetector init(Application application) {

        if (instance == null) {

            instance = new ForegroundDetector();

            application.registerActivityLifecycleCallbacks(instance);
        }

        return instance;
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPausedFlag    = true;

        // Removing the previous check first keeps at most one pending at a time.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        handler.postDelayed(pendingRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: activity A pauses, then B resumes within 500 ms, clearing isPausedFlag
                // and cancelling this check; with no resume in time both flags hold and listeners
                // hear background once.
                if (isForegroundFlag && isPausedFlag) {
                    isForegroundFlag = false;

                    Log.i(TAG, "went background");

                    for (ForegroundListener listener : listeners) {
                        try {
                            // A throwing listener is only logged, so the remaining listeners are
                            // still notified.
                            listener.onBecameBackground();
                        } catch (Exception e) {
                            Log.e(TAG, "Listener threw exception!", e);
                        }
                    }
                } else {
                    Log.i(TAG, "still foreground");
                }
            }
        }, 500);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isPausedFlag     = false;

        boolean wasFlag  = isForegroundFlag;

        isForegroundFlag = true;

        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }

        if (!wasFlag) {

            Log.i(TAG, "went foreground");

            for (ForegroundListener listener : listeners) {
                try {
                    listener.onBecameForeground();
                } catch (Exception e) {
                    Log.e(TAG, "Listener threw exception!", e);
                }
            }
        } else {
            Log.i(TAG, "still foreground");
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

        previousActivityName = currentActivityName;
        currentActivityName  = (activity == null) ? "" : activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    public String currentActivityName = "";

    public String previousActivityName = "";

}
