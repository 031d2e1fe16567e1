/*
 * Reads and writes the DictionaryWord union of DictionaryDataQuery, choosing a branch by
 * __typename. fromJson scans the object for __typename, then for each branch whose type name
 * matches, rewinds and lets that branch's adapter reread the object; toJson writes __typename and
 * then every non-null branch.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.DictionaryDataQuery.DictionaryWord

object DictionaryWordResultAdapter: Adapter<DictionaryWord> {
  private val responseNames: List<String> = listOf("__typename")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryWord {
    var __typename_: String? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> __typename_ = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // Without __typename no branch can be chosen, so parsing stops with an IllegalStateException.
    __typename_ = __typename_
        ?: throw IllegalStateException("__typename was not found")

    // At most one of the two type names matches a given __typename: NotFoundDictionaryWord fills
    // onNotFoundDictionaryWord through WordAdapter and leaves onDictionaryWord null, and a name
    // matching neither leaves both null.
    return DictionaryWord(
        __typename = __typename_,
        onDictionaryWord = if (possibleTypes("DictionaryWord").evaluate(
            customScalarAdapters.falseVariables,
            __typename_,
            customScalarAdapters.deferredFragmentIdentifiers,
            null
          )
        ) {
          // The scan above has already reached the end of the object, so the reader must rewind
          // before the branch adapter can see its fields.
          reader.rewind()
          DictionaryEntryAdapter.fromJson(reader, customScalarAdapters)
        } else null,
        onNotFoundDictionaryWord = if (possibleTypes("NotFoundDictionaryWord").evaluate(
            customScalarAdapters.falseVariables,
            __typename_,
            customScalarAdapters.deferredFragmentIdentifiers,
            null
          )
        ) {
          reader.rewind()
          WordAdapter.fromJson(reader, customScalarAdapters)
        } else null
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: DictionaryWord
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // Branch fields follow __typename in the same object, as fromJson read them.
    if (value.onDictionaryWord != null) {
      DictionaryEntryAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.onDictionaryWord
      )
    }
    if (value.onNotFoundDictionaryWord != null) {
      WordAdapter.toJson(
          writer = writer,
          customScalarAdapters = customScalarAdapters,
          value = value.onNotFoundDictionaryWord
      )
    }
  }
  //endregion
}
