package com.quasadex.shared

import U2.C_2
import U2.E_2
import U2.G_2
import U2.a_2
import U2.d
import U2.p_2
import Y2.d_2
import app.graphql.adapters.DictionaryVariableAdapter
import app.graphql.adapters.DictionaryWordsAdapter
import com.quasadex.shared.type.DictionaryTabIcon
import com.quasadex.shared.type.DictionaryWordsInput
import app.graphql.adapter.DictionaryTabContentItemFragment2

/**
 * Operation for the DictionaryData GraphQL query; input is a possibly absent value, so the
 * variable may be left out of the request.
 */
data class DictionaryDataQuery(
  val input: E_2<DictionaryWordsInput>
) : G_2<DictionaryDataQuery.Data> {

  override fun a(): a_2<Data> = DictionaryWordsAdapter.d()

  override fun b(): String = document

  override fun c(writer: d_2, customScalarAdapters: p_2, withDefaults: Boolean) = DictionaryVariableAdapter.write(writer, this, customScalarAdapters, withDefaults)

  /**
   * Fixed hash string identifying this operation; it must change whenever the document text
   * changes.
   */
  override fun id(): String = "f01fcf4a80514895e39f482e0874f70d43e74e6c23756b53de3d11dffa9dceb3"

  override fun name(): String = "DictionaryData"

  companion object {
    /**
     * Query text with every fragment it spreads appended; each fragment named in a spread must
     * appear here or the server rejects the document.
     */
    val document: String
      get() = "query DictionaryData(\$input: DictionaryWordsInput) { dictionaryWords(input: \$input) { __typename ... on DictionaryWord { dictionaryId word audioFileUrl tabs { icon title items { __typename ...DictionaryTabContentItemFragment } } } ... on NotFoundDictionaryWord { word } } }  fragment ColorThemePair on Theme { light dark }  fragment DictionaryContentFormattedTextFragment on DictionaryContentFormattedText { textItems { text styles { italic bold underline smallCaps color { __typename ...ColorThemePair } } } }  fragment DictionaryTabContentItemFlatFragment on DictionaryTabContentItem { __typename ... on DictionaryContentHeader { text textColor { __typename ...ColorThemePair } barColor { __typename ...ColorThemePair } suffix } ... on DictionaryContentSubheader { text } ... on DictionaryContentTagList { header headerColor { __typename ...ColorThemePair } tags } ... on DictionaryContentCopyright { text } ...DictionaryContentFormattedTextFragment }  fragment DictionaryContentNumberedListFragment on DictionaryContentNumberedList { header listItems { items { __typename ...DictionaryTabContentItemFlatFragment } } }  fragment DictionaryContentBulletedListFragment on DictionaryContentBulletedList { header listItems { items { __typename ...DictionaryTabContentItemFlatFragment } } }  fragment DictionaryContentGroupFragment on DictionaryContentGroup { items { __typename ...DictionaryTabContentItemFlatFragment } }  fragment DictionaryTabContentItemFragment on DictionaryTabContentItem { __typename ...DictionaryTabContentItemFlatFragment ... on DictionaryContentSection { items { __typename ...DictionaryTabContentItemFlatFragment ...DictionaryContentNumberedListFragment ...DictionaryContentBulletedListFragment ...DictionaryContentGroupFragment ...DictionaryContentFormattedTextFragment } } ...DictionaryContentNumberedListFragment ...DictionaryContentBulletedListFragment ...DictionaryContentGroupFragment ...DictionaryContentFormattedTextFragment }"
  }

  data class Data(
    val dictionaryWords: List<DictionaryWord>
  ) : C_2.a_2

  /**
   * Exactly one of the two branches is expected per entry, matching __typename: found words fill
   * onDictionaryWord, unknown words fill onNotFoundDictionaryWord.
   */
  data class DictionaryWord(
    val __typename: String,
    val onDictionaryWord: OnDictionaryWord?,
    val onNotFoundDictionaryWord: OnNotFoundDictionaryWord?
  )

  data class OnDictionaryWord(
    val dictionaryId: String,
    val word: String,
    val audioFileUrl: String?,
    val tabs: List<Tab>
  )

  data class Tab(
    val icon: DictionaryTabIcon,
    val title: String,
    val items: List<Item>
  )

  /**
   * Section items spread the flat fragment, lists, groups and formatted text, so nesting stops at
   * two levels.
   */
  data class Item(
    val __typename: String,
    val dictionaryTabContentItemFragment: DictionaryTabContentItemFragment2
  )

  data class OnNotFoundDictionaryWord(
    val word: String
  )
}
