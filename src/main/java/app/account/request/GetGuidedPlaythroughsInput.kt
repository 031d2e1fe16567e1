package app.account.request

import com.apollographql.apollo.api.Optional

/**
 * Input of getGuidedStoryPlaythroughs: an absent limit leaves the key out, so the server's default
 * applies.
 */
data class GetGuidedPlaythroughsInput(
    val limit: Optional<Int?> = Optional.Absent,
)
