package app.manifest

import app.navigation.TimeInterval

/**
 * Parse time ranges from media fragment time values.
 *
 * Supported format: plain seconds, `10,20` or `10.5,20.1`.
 */
object RangeParser {
    /**
     * Parse a time range from a media fragment time value (without 't=' parameter name).
     *
     * Returns a TimeInterval if at least one valid endpoint is given; a missing start defaults to 0.
     * Returns null if the value is malformed or has both endpoints missing.
     *
     * @param valueString The time value from the t parameter (e.g., `10,20` or `10.5,20.1`)
     * @return TimeInterval with start and/or end times, or null if malformed
     */
    fun parseTimeRange(valueString: String): TimeInterval? {
        // Anything after a second comma is ignored, so "1,2,3" is read as "1,2".
        val parts = valueString.split(",").take(2)

        val springOffsetMs = parts.getOrNull(1)?.let {
            when (it.isBlank()) {
                true -> null
                else -> {
                    // Seconds become whole milliseconds by truncation: "10.5" gives 10500,
                    // "0.0005" gives 0.
                    it.toDoubleOrNull()?.let { it * 1000 }?.toInt()
                        ?: it.toIntOrNull()?.let { it * 1000 }
                        ?: return null
                }
            }
        }

        val startOffsetMs = parts.getOrNull(0)?.let {
            when (it.isBlank()) {
                true -> null
                else -> {
                    it.toDoubleOrNull()?.let { it * 1000 }?.toInt()
                        ?: it.toIntOrNull()?.let { it * 1000 }
                        ?: return null
                }
            }
        }

        if (startOffsetMs == null && springOffsetMs == null) {
            return null
        }

        // With no start the range begins at 0, so ",30" gives (0, 30000); "10," gives a start of
        // 10000 and a null end.
        return startOffsetMs?.let { start -> TimeInterval(start, springOffsetMs) }
            ?: springOffsetMs?.let { end -> TimeInterval(0, end) }
    }
}
