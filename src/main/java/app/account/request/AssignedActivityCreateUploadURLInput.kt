/*
 * Request data holding an assigned activity's attempt count, seconds spent and event time.
 */
package app.account.request

data class AssignedActivityCreateUploadURLInput(
    val assignedActivityId: String,
    val nbrAttempts: Int,
    val secondsSpent: Int,
    val eventTime: Any,
)
