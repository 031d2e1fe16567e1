package com.quasadex.bookshelf.utils

import android.icu.text.MeasureFormat
import android.icu.util.Measure
import android.icu.util.MeasureUnit
import java.time.Instant
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale

object DurationFormatter {

    /**
     * Parses an ISO instant string into a ZonedDateTime in the system time zone.
     * Falls back to current time if parsing fails.
     */
    fun parseInstantOrNow(dateString: String): ZonedDateTime {
        // Any bad input, including an empty string, gives the current time instead of an error.
        return try {
            Instant.parse(dateString).atZone(ZoneId.systemDefault())
        } catch (_: Exception) {
            ZonedDateTime.now()
        }
    }

    /**
     * Formats a duration in seconds into a human-readable string.
     * Uses appropriate pluralization and translation for the given locale.
     */
    fun formatDuration(totalSeconds: Long, locale: Locale = Locale.getDefault()): String {
        // Whole minutes plus leftover seconds, e.g. 190 gives 3 and 10, and 45 gives 0 and 45.
        val totalMinutes = totalSeconds / 60
        val remainingSeconds = totalSeconds % 60

        // The short width is used only when both parts are shown; a single unit uses the wide
        // form.
        val format = MeasureFormat.getInstance(
            locale,
            if (totalMinutes > 0 && remainingSeconds > 0)
                MeasureFormat.FormatWidth.SHORT // 3m 10s
            else
                MeasureFormat.FormatWidth.WIDE // 3 minutes / 45 seconds
        )

        // Zero seconds lands in the last branch and is formatted as zero seconds.
        return when {
            // Both minutes and seconds
            totalMinutes > 0 && remainingSeconds > 0 -> {
                // Each unit is formatted separately and joined by a space, e.g. "3 min 10 sec".
                listOf(
                    Measure(totalMinutes, MeasureUnit.MINUTE),
                    Measure(remainingSeconds, MeasureUnit.SECOND)
                ).joinToString(" ") { format.formatMeasures(it) } // space between them
            }

            // Only minutes
            totalMinutes > 0 -> format.formatMeasures(Measure(totalMinutes, MeasureUnit.MINUTE))

            // Only seconds
            else -> format.formatMeasures(Measure(remainingSeconds, MeasureUnit.SECOND))
        }
    }

}
