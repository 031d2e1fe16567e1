/*
 * Extension helpers turn an assigned book's ISO-8601 due date string into display text and an
 * overdue flag. Both private helpers treat an empty string as having no due date. Otherwise they
 * parse the string with kotlinx-datetime and convert it to the device's current default time zone,
 * so the shown date, time and overdue result depend on that zone.
 */
package app.book2

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

fun AssignedBook.hasDueDate(): Boolean {
    return dueDate.isNotEmpty()
}

fun AssignedBook.getDueDateText(): String {
    return splitDateTime(dueDate).first
}

fun AssignedBook.getDueTimeText(): String {
    return splitDateTime(dueDate).second
}

fun AssignedBook.isOverdue(): Boolean {
    return isPast(dueDate)
}


/**
 * Each part is zero-padded: year 987, month 3, hour 7 and minute 5 become 0987, 03, 07 and 05,
 * giving "0987/03/.." and "07:05".
 */
private fun splitDateTime(iso: String): Pair<String, String> {
    if (iso.isEmpty()) return Pair("", "")
    val timestamp = Instant.parse(iso)
    val zoneId = TimeZone.currentSystemDefault()
    val dateTime = timestamp.toLocalDateTime(zoneId)
    val date = dateTime.date
    val time = dateTime.time
    val datePart =
        "${date.year.toString().padStart(4, '0')}/${
            date.monthNumber.toString().padStart(2, '0')
        }/${
            date.dayOfMonth.toString().padStart(2, '0')
        }"
    val timePart =
        "${time.hour.toString().padStart(2, '0')}:${time.minute.toString().padStart(2, '0')}"
    return Pair(datePart, timePart)
}

/**
 * Both sides are compared as local date-times in the same zone, so a due instant one second ago is
 * already overdue.
 */
private fun isPast(iso: String): Boolean {
    if (iso.isEmpty()) return false
    val timestamp = Instant.parse(iso)
    val zoneId = TimeZone.currentSystemDefault()
    val dateTime = timestamp.toLocalDateTime(zoneId)
    val now = Clock.System.now().toLocalDateTime(zoneId)
    return dateTime < now
}
