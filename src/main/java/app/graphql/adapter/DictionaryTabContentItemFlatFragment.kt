/*
 * Holds one dictionary tab item decoded from GraphQL: its __typename, one nullable field per
 * inline-fragment type, and an optional formatted-text fragment. The header and tag-list branches
 * carry their colors through TextColor, BarColor and HeaderColor, each of which wraps a shared
 * ColorThemePair fragment with its own __typename.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class DictionaryTabContentItemFlatFragment(
    val __typename: String,
    // type OnDictionaryContentHeader
    val onDictionaryContentHeader: OnDictionaryContentHeader?,
    // type OnDictionaryContentSubheader
    val onDictionaryContentSubheader: OnDictionaryContentSubheader?,
    // type OnDictionaryContentTagList
    val onDictionaryContentTagList: OnDictionaryContentTagList?,
    // type OnDictionaryContentCopyright
    val onDictionaryContentCopyright: OnDictionaryContentCopyright?,
    val dictionaryContentFormattedTextFragment: DictionaryContentFormattedTextFragment?
) : Fragment.Data {
    /**
     * The header text and suffix may be null, but both the text color and the bar color must be
     * present.
     */
    data class OnDictionaryContentHeader(
        val text: String?,
        val textColor: TextColor,
        val barColor: BarColor,
        val suffix: String?
    )

    data class OnDictionaryContentSubheader(
        val text: String?
    )

    /**
     * The header may be null, while headerColor and tags are required, and tags holds only
     * non-null strings.
     */
    data class OnDictionaryContentTagList(
        val header: String?,
        val headerColor: HeaderColor,
        val tags: List<String>
    )

    data class OnDictionaryContentCopyright(
        val text: String?
    )

    data class TextColor(
        val __typename: String,
        val colorThemePair: ColorThemePair
    )

    data class BarColor(
        val __typename: String,
        val colorThemePair: ColorThemePair
    )

    data class HeaderColor(
        val __typename: String,
        val colorThemePair: ColorThemePair
    )
}
