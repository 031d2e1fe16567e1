/*
 * Carries the parsed header and nested item rows of a dictionary list fragment; each Item pairs
 * the element's __typename with its DictionaryTabContentItemFlatFragment data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class DictionaryListFragment(
    val header: String?,
    val listItems: List<ListItem>
) : Fragment.Data {
    override fun toString(): String =
        "DictionaryContentNumberedListFragment(header=$header, listItems=$listItems)"

    data class ListItem(
        val items: List<Item?>?
    )

    data class Item(
        val __typename: String,
        val dictionaryTabContentItemFlatFragment: DictionaryTabContentItemFlatFragment
    )
}
