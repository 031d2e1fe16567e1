package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * Fragment RewardInfo on RewardStatus: the tokens a reward brought.
 */
data class TokenCount(
    val numberOfTokens: Int,
) : Fragment.Data
