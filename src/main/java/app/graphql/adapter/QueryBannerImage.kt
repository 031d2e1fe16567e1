/*
 * Holds a fragment's banner image data: url and altText are always present and lottieUrl may be
 * null, each nested type keeping its __typename.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QueryBannerImage(
  val url: Url,
  /**
   * Alt text for the above image
   */
  val altText: AltText,
  val lottieUrl: LottieUrl?,
) : Fragment.Data {
  data class Url(
    val __typename: String,
    val colorThemePair: ColorThemePair,
  )

  data class AltText(
    val __typename: String,
    val queryBannerText: QueryBannerText,
  )

  data class LottieUrl(
    val __typename: String,
    val colorThemePair: ColorThemePair,
  )
}
