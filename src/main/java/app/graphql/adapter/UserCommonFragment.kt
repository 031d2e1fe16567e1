/*
 * Holds a user's id, token, provider, optional role and type name.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class UserCommonFragment(
  val id: String,
  val token: String,
  val provider: String,
  val role: String?,
  val __typename: String
) : Fragment.Data
