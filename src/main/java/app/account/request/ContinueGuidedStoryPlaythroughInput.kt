/*
 * Carries a playthrough id, a node id and a choice index; simpleProgress defaults to
 * Optional.Absent, so it is omitted unless set.
 */
package app.account.request

import com.apollographql.apollo.api.Optional

data class ContinueGuidedStoryPlaythroughInput(
    val guidedStoryPlaythroughId: String,
    val nodeId: String,
    val choiceIndex: Int,
    val simpleProgress: Optional<Boolean?> = Optional.Absent
)
