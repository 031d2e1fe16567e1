/*
 * Category fragment data: required id and name, with optional translation key, banner-image icon
 * and search visibility.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class CategoryInfo(
  val id: String,
  val name: String,
  val translationKey: String?,
  val icon: Icon?,
  val searchVisible: Boolean?
) : Fragment.Data {
  data class Icon(
    val __typename: String,
    val queryBannerImage: QueryBannerImage
  )
}
