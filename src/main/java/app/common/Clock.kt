package app.common

import java.util.Calendar
import java.util.TimeZone

/**
 * Wall-clock time for the shared module: epoch milliseconds, ages from a year of birth, the zone id.
 */
object Clock {
    fun now(): Long = System.currentTimeMillis()

    fun age(yearOfBirth: Int): Int = Calendar.getInstance().get(Calendar.YEAR) - yearOfBirth

    fun timestampString(): String = java.time.Instant.ofEpochMilli(now()).toString()

    fun timeZoneId(): String = TimeZone.getDefault().id
}
