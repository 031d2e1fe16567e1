/*
 * Checks DurationFormatter's US-English output for whole-second durations, and that the app's
 * string resources load under Robolectric.
 */
package com.quasadex.bookshelf.utils

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.quasadex.bookshelf.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class DurationFormatterTest {
    @Test
    fun formatsMinutesAndSecondsShortAndASingleUnitWide() {
        // 190 seconds splits into 3 minutes and 10 seconds and is written with both units in short
        // form, while 45 and 120 seconds each fill a single unit and are written out in full.
        assertEquals("3 min 10 sec", DurationFormatter.formatDuration(190, Locale.US))
        assertEquals("45 seconds", DurationFormatter.formatDuration(45, Locale.US))
        assertEquals("2 minutes", DurationFormatter.formatDuration(120, Locale.US))
    }

    @Test
    fun appResourcesLoad() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        assertEquals("Quasadex Bookshelf", context.getString(R.string.app_name))
    }
}
