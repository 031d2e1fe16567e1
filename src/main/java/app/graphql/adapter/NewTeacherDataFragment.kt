/*
 * Holds the parsed fields of this fragment: a marketing-consent flag, an optional identifier,
 * optional gamification and subscription data, a non-null list of flags, a post-login action and
 * the __typename.
 */
package app.graphql.adapter

import com.quasadex.shared.type.PostLoginAction
import com.apollographql.apollo.api.Fragment

data class NewTeacherDataFragment(
    val consentToMarketing: Boolean,
    val identifier: String?,
    val gamificationData: GamificationData?,
    val flags: List<Flag>,
    val subscription: Subscription?,
    val postLoginAction: PostLoginAction,
    val __typename: String
): Fragment.Data {
    /**
     * Every Subscription field is nullable, so any of them may be absent.
     */
    data class Subscription(
        val channel: String?,
        val expiryDate: Any?,
        val packageName: String?,
        val productId: String?,
        val purchaseToken: String?,
        val status: String?
    )

    data class GamificationData(
        val __typename: String,
        val gamificationInfo: GamificationInfo
    )
    data class Flag(
        val __typename: String,
        val userAssignedFlag: UserAssignedFlag
    )

}
