/*
 * Holds the parsed logo-grid fragment: an optional header and a required list of items, each item
 * made of three wrappers.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QueryBannerLogoGrid(
        val header: String?,
        val items: List<Item>
) : Fragment.Data {
    data class Item(
            val logoImage: LogoImage,
            val text: Text,
            val onAction: OnAction
    )

    /**
     * Each wrapper pairs the concrete __typename with the nested fragment data read for it.
     */
    data class LogoImage(
            val __typename: String,
            val queryBannerImage: QueryBannerImage
    )

    data class Text(
            val __typename: String,
            val queryBannerStyledText: QueryBannerStyledText
    )

    data class OnAction(
            val __typename: String,
            val queryBannerAction: QueryBannerAction
    )
}
