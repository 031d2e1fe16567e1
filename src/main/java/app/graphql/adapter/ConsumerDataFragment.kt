/*
 * Holds a consumer account's data as immutable values: a required list of children and two
 * required flags, plus an optional subscription, email and username.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class ConsumerDataFragment(
    val children: List<Child>,
    val doNotTrack: Boolean,
    val specialOffer: Boolean,
    val subscription: Subscription?,
    val email: String?,
    val username: String?,
    val __typename: String,
) : Fragment.Data {
    /**
     * Mirrors the five fields that ChildAdapter reads and writes, all of them nullable.
     */
    data class Child(
        val avatar: String?,
        val birthdayYear: Int?,
        val id: String?,
        val interests: List<String>?,
        val nickname: String?,
    )

    data class Subscription(
        val channel: String?,
        val expiryDate: Any?,
        val `package`: String?,
        val productId: String?,
        val purchaseToken: String?,
        val status: String?,
    )
}
