/*
 * Holds styled banner text: text and color each pair a __typename with fragment data, while size
 * is optional.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.TextSize

data class QueryBannerStyledText(
	val text: Text,
	val color: Color,
	val size: TextSize?,
) : Fragment.Data {
	data class Color(
		val __typename: String,
		val colorThemePair: ColorThemePair
	)

	data class Text(
		val __typename: String,
		val queryBannerText: QueryBannerText
	)
}
