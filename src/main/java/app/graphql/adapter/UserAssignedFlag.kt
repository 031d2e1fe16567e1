/*
 * Carries an assigned flag's name with its trial state and expiry value.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class UserAssignedFlag(
  val flag: Flag,
  val trial: Boolean,
  val expiresAt: Any
) : Fragment.Data {
  data class Flag(
    val name: String
  )
}
