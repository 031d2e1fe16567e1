/*
 * Holds a fragment's data: an optional identifier and gamification data, plus a required flags
 * list and post-login action. FlagAdapter builds each Flag from one JSON object.
 */
package app.graphql.adapter

import com.quasadex.shared.type.PostLoginAction
import com.apollographql.apollo.api.Fragment

data class NewStudentDataFragment (
    val identifier: String?,
    val gamificationData: GamificationData?,
    val flags: List<Flag>,
    val postLoginAction: PostLoginAction,
    val __typename: String
) : Fragment.Data {
    data class GamificationData(
        val __typename: String,
        val gamificationInfo: GamificationInfo
    )
    data class Flag(
        val __typename: String,
        val userAssignedFlag: UserAssignedFlag
    )
}
