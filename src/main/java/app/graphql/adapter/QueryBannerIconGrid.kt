/*
 * Holds banner icon grid data: each item bundles a logo, styled text, background color and action,
 * and each of these wraps a typename with fragment data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QueryBannerIconGrid(
    val items: List<Item>)
: Fragment.Data {
  data class Item(
      val logoImage: LogoImage,
      val text: Text,
      val backgroundColor: BackgroundColor,
      val onAction: OnAction,
  )

  data class LogoImage(
      val __typename: String,
      val queryBannerImage: QueryBannerImage,
  )

  data class Text(
      val __typename: String,
      val queryBannerStyledText: QueryBannerStyledText,
  )

  /**
   * BackgroundColorAdapter2 builds this from a single JSON object.
   */
  data class BackgroundColor(
      val __typename: String,
      val colorThemePair: ColorThemePair,
  )

  data class OnAction(
      val __typename: String,
      val queryBannerAction: QueryBannerAction,
  )
}
