package app.graphql.adapter

import app.adapters.FormFieldType
import com.apollographql.apollo.api.Fragment

/**
 * Holds the list of form fields plus the type name of the object.
 */
data class FormConfigFragment(
  val items: List<FormFieldType>,
  val __typename: String
) : Fragment.Data
