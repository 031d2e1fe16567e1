/*
 * Holds a child's profile fragment data, with the parent's typename and NewParentData fragment
 * nested in Parent.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class ChildFragment(
  val id: String,
  val avatar: String?,
  val interests: List<String>?,
  val name: String,
  val birthdayYear: Int?,
  val parent: Parent,
  val identifier: String?,
  val __typename: String
) : Fragment.Data {
  data class Parent(
      val __typename: String,
      val newParentDataFragment: NewParentData
  )
}
