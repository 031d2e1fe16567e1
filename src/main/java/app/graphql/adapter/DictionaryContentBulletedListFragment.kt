/*
 * Holds a bulleted list for dictionary content: an optional header and list items. Each item wraps
 * a nullable list of nullable entries, and each entry carries a flat tab content fragment.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class DictionaryContentBulletedListFragment(
  val header: String?,
  val listItems: List<DictionaryListItem>,
) : Fragment.Data {
  data class DictionaryItem(
    val __typename: String,
    val dictionaryTabContentItemFlatFragment: DictionaryTabContentItemFlatFragment,
  ) {
    override fun toString(): String =
        "Item(__typename=$__typename, dictionaryTabContentItemFlatFragment=$dictionaryTabContentItemFlatFragment)"
  }

  data class DictionaryListItem(
    val items: List<DictionaryItem?>?,
  ) {
    override fun toString(): String = "ListItem(items=$items)"
  }
}
