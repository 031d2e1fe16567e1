/*
 * Holds a time zone plus start and end dates, all passed as plain strings.
 */
package app.account.request

data class DailyMetricsInput(
    val timeZone: String,
    val startDate: String,
    val endDate: String
)
