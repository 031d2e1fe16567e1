/*
 * Holds one parsed dictionary tab content item: its __typename, a flat fragment that is always
 * set, and nullable fragments. DictionaryTabContentItemFragmentAdapter fills each nullable
 * fragment only when __typename matches its type.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment

data class DictionaryTabContentItemFragment(
  public val __typename: String,
  public val onDictionaryContentSection: OnDictionaryContentSection?,
  public val dictionaryTabContentItemFlatFragment: DictionaryTabContentItemFlatFragment,
  public val dictionaryContentNumberedListFragment: DictionaryListFragment?,
  public val dictionaryContentBulletedListFragment: DictionaryContentBulletedListFragment?,
  public val dictionaryContentGroupFragment: DictionaryContentGroupFragment?,
  public val dictionaryContentFormattedTextFragment: DictionaryContentFormattedTextFragment?,
) : Fragment.Data {
  /**
   * The items list may hold null entries.
   */
  data class OnDictionaryContentSection(
    public val items: List<Item?>,
  )

  /**
   * Mirrors the outer fields minus the section part, so a section item carries no nested section
   * of its own.
   */
  data class Item(
    public val __typename: String,
    public val dictionaryTabContentItemFlatFragment: DictionaryTabContentItemFlatFragment,
    public val dictionaryContentNumberedListFragment: DictionaryListFragment?,
    public val dictionaryContentBulletedListFragment: DictionaryContentBulletedListFragment?,
    public val dictionaryContentGroupFragment: DictionaryContentGroupFragment?,
    public val dictionaryContentFormattedTextFragment: DictionaryContentFormattedTextFragment?,
  )
}
