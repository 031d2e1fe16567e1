/*
 * Holds estimated reading time templates: hour and hours texts in one and other forms, plus a
 * minutes text. Each is resolved through StringResolver.instance when an instance is built.
 */
package com.quasadex.shared

data class ReadingTimeStrings(
    val hourOne: String = StringResolver.instance.resolve("estimated_reading_time_one"),
    val hourOther: String = StringResolver.instance.resolve("estimated_reading_time_other"),
    val hoursOne: String = StringResolver.instance.resolve("estimated_reading_time_hours_one"),
    val hoursOther: String = StringResolver.instance.resolve("estimated_reading_time_hours_other"),
    val minutes: String = StringResolver.instance.resolve("estimated_reading_time_minutes"),
)
