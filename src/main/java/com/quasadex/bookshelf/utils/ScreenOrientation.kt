/*
 * Maps the display rotation to a landscape or portrait ActivityInfo constant. When the rotation is
 * 0 or unknown, it falls back to the activity's requested orientation.
 */
package com.quasadex.bookshelf.utils

import android.app.Activity
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.Surface

object ScreenOrientation {
    fun getOrientation(activity: Activity): Int {
        val rotation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On R and later the display can be null, and -100 matches no Surface rotation, so
            // that case uses the requested-orientation branch.
            activity.display?.rotation ?: -100 // Handle null display gracefully
        } else {
            @Suppress("DEPRECATION")
            activity.windowManager.defaultDisplay.rotation
        }

        // For example, ROTATION_90 gives LANDSCAPE, and ROTATION_0 with a requested
        // SENSOR_LANDSCAPE also gives LANDSCAPE through isLandscape.
        return when (rotation) {
            Surface.ROTATION_90, Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> {
                // Fall back to the orientation the activity requested
                if (isLandscape(activity)) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    // Whether the activity requested one of the landscape orientations
    fun isLandscape(activity: Activity): Boolean {
        // Only the four landscape constants return true, and every other requested value counts as
        // not landscape.
        return when (activity.requestedOrientation) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE,
            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE -> true
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT -> false
            else -> false
        }
    }
}
