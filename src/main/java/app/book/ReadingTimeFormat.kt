/*
 * Turns a ReadingTime into display text by filling the %@ placeholders in ReadingTimeStrings
 * templates. It picks a combined, hours-only or minutes-only template, each hour template in a
 * singular or plural form. hasDuration reports whether either field is positive.
 */
package app.book

import com.quasadex.shared.ReadingTimeStrings

internal fun ReadingTime.formatReadingTime(): String {
    val strings = ReadingTimeStrings()

    // Both parts present: the first placeholder takes hours and the second minutes.
    return if (hours > 0 && minutes > 0) {
        // Exactly one hour picks the singular template; for 1h 20m, hourOne is filled with 1, then
        // 20.
        if (hours == 1) {
            strings.hourOne.replaceFirst("%@", hours.toString()).replaceFirst("%@", minutes.toString())
        } else {
            strings.hourOther.replaceFirst("%@", hours.toString()).replaceFirst("%@", minutes.toString())
        }
    } else if (hours > 0) {
        if (hours == 1) {
            strings.hoursOne.replace("%@", hours.toString())
        } else {
            strings.hoursOther.replace("%@", hours.toString())
        }
    } else {
        // Reached whenever hours is zero, so a zero duration renders the minutes template with 0.
        strings.minutes.replace("%@", minutes.toString())
    }
}

internal fun ReadingTime.hasDuration(): Boolean {
    return minutes > 0 || hours > 0
}
