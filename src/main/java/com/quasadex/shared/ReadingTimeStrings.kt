package com.quasadex.shared

/**
 * Singular and plural variants for an estimated reading time; the caller chooses the form by the
 * hour count, with minutes as one form.
 */
data class ReadingTimeStrings(
    val hourOne: String = Localization.resolve("estimated_reading_time_one"),
    val hourOther: String = Localization.resolve("estimated_reading_time_other"),
    val hoursOne: String = Localization.resolve("estimated_reading_time_hours_one"),
    val hoursOther: String = Localization.resolve("estimated_reading_time_hours_other"),
    val minutes: String = Localization.resolve("estimated_reading_time_minutes"),
)
