/*
 * Request data naming an item, institution and collection, plus the student ids to assign.
 */
package app.account.request

data class AssignmentsMutationInput(
    val permanentId: String,
    val institutionId: String,
    val collectionId: String,
    val isAssignedToCollection: Boolean,
    val studentIdsToAssign: List<String>,
)
