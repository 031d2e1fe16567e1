/*
 * Holds a student's optional username, required provider and GraphQL typename.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class StudentDataFragment(
  val username: String?,
  val provider: String,
  val __typename: String,
) : Fragment.Data
