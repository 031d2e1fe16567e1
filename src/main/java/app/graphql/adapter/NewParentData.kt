/*
 * Holds the decoded fields of a parent fragment, including its nested children and an optional
 * subscription, as immutable data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.RoleType

data class NewParentData(
  val id: String,
  val role: RoleType,
  val children: List<Child>,
  val doNotTrack: Boolean,
  val specialOffer: Boolean,
  val subscription: Subscription?,
  val identifier: String?,
  val __typename: String
) : Fragment.Data {
  data class Child(
    val avatar: String?,
    val birthdayYear: Int?,
    val id: String,
    val interests: List<String>?,
    val name: String
  )

  /**
   * Every field here may be null, and the parent's subscription reference may itself be null.
   */
  data class Subscription(
    val channel: String?,
    val expiryDate: Any?,
    val packageName: String?,
    val productId: String?,
    val purchaseToken: String?,
    val status: String?
  )
}
