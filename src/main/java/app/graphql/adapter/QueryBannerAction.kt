/*
 * Holds a banner action's type, target string and alt text, where AltText nests a translated-text
 * fragment beside its __typename.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.ActionType

data class QueryBannerAction(
    val type: ActionType,
    val target: String,
    val altText: AltText
) : Fragment.Data {
    data class AltText(
        val __typename: String,
        val queryBannerText: QueryBannerText
    )
}
