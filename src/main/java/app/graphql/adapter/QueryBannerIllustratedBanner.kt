/*
 * Holds the data of the illustrated banner fragment, where each part pairs a __typename with the
 * data of a shared fragment such as QueryBannerImage or QueryBannerStyledText. Banner dimensions,
 * background color and roundedCorners are required, while images, logo dimensions, texts and the
 * button may be absent.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QueryBannerIllustratedBanner(
  val optionalMainImage: OptionalMainImage?,
  val leftLogoImage: LeftLogoImage?,
  val topLogoImage: TopLogoImage?,
  val topLogoDimensions: TopLogoDimensions?,
  val bannerDimensions: BannerDimensions,
  val title: Title?,
  val subtitle: Subtitle?,
  val backgroundColor: BackgroundColor,
  val optionalButton: OptionalButton?,
  val roundedCorners: Boolean,
) : Fragment.Data {
  data class OptionalMainImage(
    val __typename: String,
    val queryBannerImage: QueryBannerImage,
  )

  data class LeftLogoImage(
    val __typename: String,
    val queryBannerImage: QueryBannerImage,
  )

  data class TopLogoImage(
    val __typename: String,
    val queryBannerImage: QueryBannerImage,
  )

  /**
   * The top-level BannerDimensions is named with its package, since the nested BannerDimensions
   * class would otherwise shadow it.
   */
  data class TopLogoDimensions(
    val __typename: String,
    val queryBannerDimensions: app.graphql.adapter.BannerDimensions,
  )

  data class BannerDimensions(
    val __typename: String,
    val queryBannerDimensions: app.graphql.adapter.BannerDimensions,
  )

  data class Title(
    val __typename: String,
    val queryBannerStyledText: QueryBannerStyledText,
  )

  data class Subtitle(
    val __typename: String,
    val queryBannerStyledText: QueryBannerStyledText,
  )

  data class BackgroundColor(
    val __typename: String,
    val colorThemePair: ColorThemePair,
  )

  data class OptionalButton(
    val __typename: String,
    val queryBannerButton: QueryBannerButton,
  )
}
