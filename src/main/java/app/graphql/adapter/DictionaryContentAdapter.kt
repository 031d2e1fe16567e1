/*
 * Decodes a dictionary content item whose shape depends on its __typename. A first pass reads only
 * __typename. Then each of five inline fragments whose type set contains that name rewinds the
 * reader and parses the whole object again with its own adapter. Each fragment lists exactly one
 * type name, so at most one of the five results is non-null for a given item, and an unlisted
 * typename leaves all five null. toJson reverses this by writing __typename and then letting each
 * present fragment add its fields to the same JSON object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

object DictionaryContentAdapter : Adapter<DictionaryTabContentItemFlatFragment> {
  /**
   * Only __typename is looked up in the first pass; the other fields are left for the fragment
   * adapters to read after a rewind.
   */
  private val keys = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryTabContentItemFlatFragment {
    var typename: String? = null
    while (true) {
      when (reader.selectName(keys)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // This check throws IllegalStateException directly, not through missingField, and it runs
    // before any fragment is tried.
    if (typename == null) throw IllegalStateException("__typename was not found")
    // Each matching inline fragment reads the object again from its start.
    var dictionaryContent_OnDictionaryContentHeader: DictionaryTabContentItemFlatFragment.OnDictionaryContentHeader? = null
    if (possibleTypes("DictionaryContentHeader").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      // The rewind is needed because the typename loop has already read to the end of the object.
      reader.rewind()
      dictionaryContent_OnDictionaryContentHeader = DictionaryHeaderAdapter.fromJson(reader, customScalarAdapters)
    }
    var dictionaryContent_OnDictionaryContentSubheader: DictionaryTabContentItemFlatFragment.OnDictionaryContentSubheader? = null
    if (possibleTypes("DictionaryContentSubheader").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      dictionaryContent_OnDictionaryContentSubheader = DictionarySubheaderAdapter.fromJson(reader, customScalarAdapters)
    }
    var dictionaryContent_OnDictionaryContentTagList: DictionaryTabContentItemFlatFragment.OnDictionaryContentTagList? = null
    if (possibleTypes("DictionaryContentTagList").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      // The tag-list fragment is parsed by HeaderBlockAdapter, so keep this pairing when editing
      // even though the names differ.
      dictionaryContent_OnDictionaryContentTagList = HeaderBlockAdapter.fromJson(reader, customScalarAdapters)
    }
    var dictionaryContent_OnDictionaryContentCopyright: DictionaryTabContentItemFlatFragment.OnDictionaryContentCopyright? = null
    if (possibleTypes("DictionaryContentCopyright").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      dictionaryContent_OnDictionaryContentCopyright = CopyrightTextAdapter.fromJson(reader, customScalarAdapters)
    }
    var dictionaryContent_OnDictionaryContentFormattedText: DictionaryContentFormattedTextFragment? = null
    if (possibleTypes("DictionaryContentFormattedText").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
      reader.rewind()
      // The formatted-text case produces a separate fragment type,
      // DictionaryContentFormattedTextFragment, which goes into its own field rather than an
      // on-type field.
      dictionaryContent_OnDictionaryContentFormattedText = TextItemsAdapter.fromJson(reader, customScalarAdapters)
    }
    return DictionaryTabContentItemFlatFragment(
        __typename = typename,
        onDictionaryContentHeader = dictionaryContent_OnDictionaryContentHeader, onDictionaryContentSubheader = dictionaryContent_OnDictionaryContentSubheader,
        onDictionaryContentTagList = dictionaryContent_OnDictionaryContentTagList, onDictionaryContentCopyright = dictionaryContent_OnDictionaryContentCopyright,
        dictionaryContentFormattedTextFragment = dictionaryContent_OnDictionaryContentFormattedText
    )
  }

  /**
   * Like the other adapters, this writes into an object the caller has opened and adds no braces
   * of its own.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryTabContentItemFlatFragment) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    if (value.onDictionaryContentHeader != null) {
      DictionaryHeaderAdapter.toJson(writer, customScalarAdapters, value.onDictionaryContentHeader)
    }
    if (value.onDictionaryContentSubheader != null) {
      DictionarySubheaderAdapter.toJson(writer, customScalarAdapters, value.onDictionaryContentSubheader)
    }
    if (value.onDictionaryContentTagList != null) {
      HeaderBlockAdapter.toJson(writer, customScalarAdapters, value.onDictionaryContentTagList)
    }
    if (value.onDictionaryContentCopyright != null) {
      CopyrightTextAdapter.toJson(writer, customScalarAdapters, value.onDictionaryContentCopyright)
    }
    if (value.dictionaryContentFormattedTextFragment != null) {
      TextItemsAdapter.toJson(writer, customScalarAdapters, value.dictionaryContentFormattedTextFragment)
    }
  }
}
