/*
 * Request data identifying one permanent id within a collection and an institution.
 */
package app.account.request

data class AssignmentsQueryInput(
    val permanentId: String,
    val collectionId: String,
    val institutionId: String,
)
