/*
 * Validates ISO 8601-style date and time strings and converts ISO 8601 durations to milliseconds.
 * isValidIsoDate screens the whole string with a regex, then checks the calendar date with a
 * strict date parser, then range-checks the hour, minute and second. parseIsoDuration scans the
 * characters once and adds each number before a unit letter. The two methods share no state.
 */
package app.manifest

import java.text.SimpleDateFormat
import java.util.Locale

internal object IsoFormats {
    fun isValidIsoDate(date: String): Boolean {
        if (!date.matches("^\\d{4}(-\\d{2}){0,2}?((^|T)\\d{2}(:\\d{2}(:\\d{2}(\\.\\d+)?)?)?(Z|[\\+|-]\\d{2}:\\d{2})?)?$".toRegex())) {
            return false
        }
        // Blank pieces are dropped, so "2020-05-01T10:30" gives ["2020-05-01", "10:30"].
        val dateParts = date.split("T").filter { it.isNotBlank() }

        val dateComponents = dateParts[0].split("-")
        // A missing month or day is filled with 01, so "2020" becomes "2020-01-01" and "2020-05"
        // becomes "2020-05-01".
        val dateString = dateComponents[0] + "-" +
            (if (dateComponents.size > 1) { dateComponents[1] } else { "01"} ) + "-" +
            (if (dateComponents.size > 2) { dateComponents[2] } else { "01"} )
        val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // With leniency off, "2020-02-30" throws instead of rolling over into March.
        dateFormat.isLenient = false
        try {
            dateFormat.parse(dateString)
        } catch (e: Exception) {
            return false
        }

        if (dateParts.size > 1) {
            // Strips the fraction and the offset before splitting, e.g. "10:30:15.5+02:00" becomes
            // "10:30:15" and then [10, 30, 15].
            val timeParts = dateParts[1]
                .substringBefore(".")
                .substringBefore("Z")
                .substringBefore("+")
                .substringBefore("-")
                .split(":").filter { !it.isBlank() }

            // A non-numeric part maps to -1, so it fails the range check.
            val hours = timeParts[0].toIntOrNull() ?: -1
            if (hours < 0 || hours > 23) {
                return false
            }

            if (timeParts.size > 1) {
                val minutes = timeParts[1].toIntOrNull() ?: -1
                if (minutes < 0 || minutes > 59) {
                    return false
                }
            } else {
                // A time with only an hour is accepted.
                return true
            }

            if (timeParts.size > 2) {
                val seconds = timeParts[2].toIntOrNull() ?: -1
                // A value of 60 is rejected.
                if (seconds < 0 || seconds > 59) {
                    return false
                }
            } else {
                return true
            }
        }
        return true
    }

    fun parseIsoDuration(isoDuration: String): Double {
        var milliseconds = 0.0

        // Accepts a comma as the decimal separator.
        val str = isoDuration.replace(",", ".")
        var inTimeSection = false
        // Start index of the number before the next unit letter.
        var parsedDurationIndex = 0

        for (idx in str.indices) {
            val item = str[idx]
            when (item) {
                'P' -> {
                    parsedDurationIndex = idx + 1
                }
                'T' -> {
                    inTimeSection = true
                    parsedDurationIndex = idx + 1
                }
                'Y' -> {
                    // A year counts as 365.2425 days; a missing or unparsable number counts as 0.
                    milliseconds += (str.substring(parsedDurationIndex until idx).toDoubleOrNull() ?: 0.0) * 365.2425 * 24 * 3600 * 1000
                    parsedDurationIndex = idx + 1
                }
                'D' -> {
                    milliseconds += (str.substring(parsedDurationIndex until idx).toDoubleOrNull() ?: 0.0) * 24 * 3600 * 1000
                    parsedDurationIndex = idx + 1
                }
                'H' -> {
                    milliseconds += (str.substring(parsedDurationIndex until idx).toDoubleOrNull() ?: 0.0) * 3600 * 1000
                    parsedDurationIndex = idx + 1
                }
                'M' -> {
                    // M means months before T and minutes after it, so "P1M" is about 30.44 days
                    // but "PT1M" is 60000 ms.
                    if (!inTimeSection) {
                        milliseconds += (str.substring(parsedDurationIndex until idx).toDoubleOrNull() ?: 0.0) * 30.436875 * 24 * 3600 * 1000
                    } else {
                        milliseconds += (str.substring(parsedDurationIndex until idx).toDoubleOrNull() ?: 0.0) * 60 * 1000
                    }
                    parsedDurationIndex = idx + 1
                }
                'S' -> {
                    milliseconds += (str.substring(parsedDurationIndex until idx).toDoubleOrNull() ?: 0.0) * 1000
                    parsedDurationIndex = idx + 1
                }
            }
        }

        return milliseconds
    }
}
