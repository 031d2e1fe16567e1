/*
 * Holds a banner's parsed GraphQL parts. Each nested class pairs a __typename with one fragment,
 * and only optionalButton may be null.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

/**
 * OverlaidBanner
 */
data class PageBanner(
    val mainImage: MainImage,
    val text: TextContent,
    val tagline: Tagline,
    val backgroundColor: BackgroundColor,
    val optionalButton: OptionalButton?
) : Fragment.Data {
    /**
     * Replaces the data-class toString. The label printed is the fixed text below, not the class
     * name.
     */
    override fun toString(): String {
        return "QueryBannerOverlaidBanner(mainImage=$mainImage, text=$text, tagline=$tagline, backgroundColor=$backgroundColor, optionalButton=$optionalButton)"
    }

    data class MainImage(
        val __typename: String,
        val queryBannerImage: QueryBannerImage
    )

    /**
     * Tagline and TextContent have the same shape, and both carry a QueryBannerStyledText.
     */
    data class Tagline(
        val __typename: String,
        val queryBannerStyledText: QueryBannerStyledText
    )

    data class TextContent(
        val __typename: String,
        val queryBannerStyledText: QueryBannerStyledText
    )

    data class BackgroundColor(
        val __typename: String,
        val colorThemePair: ColorThemePair
    )

    data class OptionalButton(
        val __typename: String,
        val queryBannerButton: QueryBannerButton
    )
}
