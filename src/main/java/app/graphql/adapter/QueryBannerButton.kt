/*
 * Holds a banner button fragment's action, text and background colour, each pairing the object's
 * __typename with the data of another fragment.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class QueryBannerButton(
        val onAction: OnAction,
        val text: Text,
        val backgroundColor: BackgroundColor
) : Fragment.Data {
    data class OnAction(
            val __typename: String,
            val queryBannerAction: QueryBannerAction
    )

    data class Text(
            val __typename: String,
            val queryBannerStyledText: QueryBannerStyledText
    )

    data class BackgroundColor(
            val __typename: String,
            val colorThemePair: ColorThemePair
    )
}
