package app.account.request

/**
 * The year entered at the parent gate (GraphQL type ParentGateData).
 */
data class ParentGateRequest(
    val year: Int
)
