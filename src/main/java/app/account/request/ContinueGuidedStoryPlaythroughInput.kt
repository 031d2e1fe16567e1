package app.account.request

/**
 * Carries the node and chosen index for continuing one playthrough.
 */
data class ContinueGuidedStoryPlaythroughInput(
    val guidedStoryPlaythroughId: String,
    val nodeId: String,
    val choiceIndex: Int,
    val simpleProgress: U2.E_2<Int?> = U2.E_2.a_2.b
)
