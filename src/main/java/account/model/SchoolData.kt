/*
 * Immutable school record: a places ID, a full display name and two name parts.
 */
package account.model

data class SchoolData
constructor(
    val gPlacesId: String,

    val fullDisplayName: String,

    val highlightName: String,

    val remainingName: String
)
