/*
 * Tells whether the caller runs on the main thread by comparing loopers; threads without a Looper
 * count as not main.
 */
package com.quasadex.bookshelf.utils;

import android.os.Looper;

public abstract class ThreadUtils {


    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static void assertNotMainThread() {
        if (ThreadUtils.isMainThread()) {
            throw new RuntimeException("This method cannot be called from main thread");
        }
    }
}
