/*
 * Defines the DictionaryData GraphQL query for the Apollo client. It carries one optional input
 * variable, supplies the query text and a fixed operation identifier, and maps the JSON response
 * into the nested Data classes. Variables are written by DictionaryVariableAdapter and the
 * response is read by DictionaryWordsAdapter, so both must agree with the field names and shapes
 * declared here and in document. The result is a list of words. Each is either a found word with
 * tabs of content items or a not-found entry holding only the word.
 */
package com.quasadex.shared

import app.graphql.adapters.DictionaryVariableAdapter
import app.graphql.adapters.DictionaryWordsAdapter
import com.quasadex.shared.type.DictionaryTabIcon
import app.account.request.DictionaryWordsInput
import app.graphql.adapter.DictionaryTabContentItemFragment
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Optional separates an absent variable from one present with a null value; how each case is
 * written is left to DictionaryVariableAdapter in serializeVariables.
 */
data class DictionaryDataQuery(
  val input: Optional<DictionaryWordsInput?>
) : Query<DictionaryDataQuery.Data> {

  override fun adapter(): Adapter<Data> = DictionaryWordsAdapter.obj()

  override fun document(): String = document

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) = DictionaryVariableAdapter.write(writer, this, customScalarAdapters, withDefaults)

  /**
   * This is a constant string, so editing document leaves this identifier unchanged.
   */
  override fun id(): String = "f01fcf4a80514895e39f482e0874f70d43e74e6c23756b53de3d11dffa9dceb3"

  override fun name(): String = "DictionaryData"

  override fun rootField(): CompiledField =
      CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
          .selections(emptyList())
          .build()

  companion object {
    // The getter runs on each read but always yields the same literal. Content items nest to a
    // fixed depth: a section may hold lists and groups, while lists and groups hold only flat
    // items, so no fragment refers to itself.
    val document: String
      get() = "query DictionaryData(\$input: DictionaryWordsInput) { dictionaryWords(input: \$input) { __typename ... on DictionaryWord { dictionaryId word audioFileUrl tabs { icon title items { __typename ...DictionaryTabContentItemFragment } } } ... on NotFoundDictionaryWord { word } } }  fragment ColorThemePair on Theme { light dark }  fragment DictionaryContentFormattedTextFragment on DictionaryContentFormattedText { textItems { text styles { italic bold underline smallCaps color { __typename ...ColorThemePair } } } }  fragment DictionaryTabContentItemFlatFragment on DictionaryTabContentItem { __typename ... on DictionaryContentHeader { text textColor { __typename ...ColorThemePair } barColor { __typename ...ColorThemePair } suffix } ... on DictionaryContentSubheader { text } ... on DictionaryContentTagList { header headerColor { __typename ...ColorThemePair } tags } ... on DictionaryContentCopyright { text } ...DictionaryContentFormattedTextFragment }  fragment DictionaryContentNumberedListFragment on DictionaryContentNumberedList { header listItems { items { __typename ...DictionaryTabContentItemFlatFragment } } }  fragment DictionaryContentBulletedListFragment on DictionaryContentBulletedList { header listItems { items { __typename ...DictionaryTabContentItemFlatFragment } } }  fragment DictionaryContentGroupFragment on DictionaryContentGroup { items { __typename ...DictionaryTabContentItemFlatFragment } }  fragment DictionaryTabContentItemFragment on DictionaryTabContentItem { __typename ...DictionaryTabContentItemFlatFragment ... on DictionaryContentSection { items { __typename ...DictionaryTabContentItemFlatFragment ...DictionaryContentNumberedListFragment ...DictionaryContentBulletedListFragment ...DictionaryContentGroupFragment ...DictionaryContentFormattedTextFragment } } ...DictionaryContentNumberedListFragment ...DictionaryContentBulletedListFragment ...DictionaryContentGroupFragment ...DictionaryContentFormattedTextFragment }"
  }

  data class Data(
    val dictionaryWords: List<DictionaryWord>
  ) : Query.Data

  /**
   * Wraps one element of the dictionaryWords union; the two nullable on* properties match the
   * inline fragments for DictionaryWord and NotFoundDictionaryWord in document.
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
   * Keeps __typename beside the fragment so the concrete content kind, such as a header or a
   * section, can be told apart.
   */
  data class Item(
    val __typename: String,
    val dictionaryTabContentItemFragment: DictionaryTabContentItemFragment
  )

  data class OnNotFoundDictionaryWord(
    val word: String
  )
}
