/*
 * Holds teacher account data in which the marketing consent flag and the email may be null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class TeacherDataFragment(
  val consentToMarketing: Boolean?,
  val email: String?,
  val provider: String,
  val __typename: String,
) : Fragment.Data
