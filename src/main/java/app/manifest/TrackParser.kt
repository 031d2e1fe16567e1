package app.manifest

import app.navigation.TimeInterval

/**
 * Parse tracks from a publication URL, extracting time ranges from the 't' query parameter.
 *
 * Examples:
 * - `10,30` → [TimeInterval(10000, 30000)] (10 to 30 seconds)
 * - `10.5,30.1` → [TimeInterval(10500, 30100)] (10.5 to 30.1 seconds)
 * - `,30` → [TimeInterval(0, 30000)] (missing start defaults to 0)
 */
object TrackParser {
    /**
     * Parse the first track range found in the 't' query parameter of the given URL.
     *
     * @param url The publication URL to parse
     * @return TimeInterval if a time range is found, null otherwise or if [url] is null
     */
    fun parseFirstRange(url: String?): TimeInterval? {
        if (url == null) {
            return null
        }
        return try {
            // Any parse failure is treated as no range, so malformed URLs yield null instead of
            // throwing.
            val queryParams = UriUtils.parseQuery(url)

            // Only the first "t" value that parses wins; invalid earlier ones are skipped.
            queryParams
                .filter { it.key == "t" }
                .mapNotNull { it.value?.let { RangeParser.parseTimeRange(it) } }
                .firstOrNull()
        } catch (e: Exception) {
            null
        }
    }
}
