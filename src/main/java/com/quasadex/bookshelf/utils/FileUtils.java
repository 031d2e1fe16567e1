package com.quasadex.bookshelf.utils;

import android.app.Activity;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.io.File;

/**
 * File deletion helpers, and the full-screen window state that the activity re-applies on resume
 * and whenever the visible frame changes (a soft keyboard brings the system bars back).
 */
public abstract class FileUtils {

    public static void refresh(Activity activity) {
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    public static void onLayoutChanged(Activity activity) {
        refresh(activity);
    }

    public static boolean delete(File file) {
        return file.delete();
    }

    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
