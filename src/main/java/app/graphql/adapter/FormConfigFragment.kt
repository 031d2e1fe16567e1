/*
 * Fragment data holding a list of form field types plus the type name.
 */
package app.graphql.adapter

import com.quasadex.shared.type.FormFieldType
import com.apollographql.apollo.api.Fragment

data class FormConfigFragment(
  val items: List<FormFieldType>,
  val __typename: String
) : Fragment.Data
