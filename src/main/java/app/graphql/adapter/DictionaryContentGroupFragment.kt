/*
 * Holds a parsed list of dictionary entries, each pairing its __typename with its
 * DictionaryTabContentItemFlatFragment data.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class DictionaryContentGroupFragment(
    val items: List<Item>
): Fragment.Data {
    data class Item(
        val __typename: String,
        val dictionaryTabContentItemFlatFragment: DictionaryTabContentItemFlatFragment
    )
}
