package app.graphql.adapter

/**
 * Holds only the group's list of items; each item keeps its __typename beside its fragment.
 */
data class DictionaryContentGroupFragment(
    val items: List<Item>
): U2.u_2.a_2 {
    data class Item(
        val __typename: String,
        val dictionaryTabContentItemFlatFragment: DictionaryContentFragment
    )
}
