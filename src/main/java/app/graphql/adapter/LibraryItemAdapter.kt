/*
 * Reads and writes a library item whose JSON object may hold the fields of a creator book, a
 * studio book, or both. fromJson reads only __typename at first. For each type condition that
 * matches, it rewinds and hands the whole object to that fragment's adapter; the other field stays
 * null. toJson writes __typename, then lets each present fragment add its fields to the same open
 * object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.possibleTypes

object LibraryItemAdapter : Adapter<BookCompleteData> {
  private val FIELD_NAMES = listOf(
      "__typename"
  )

  override fun fromJson(
    reader: JsonReader,
    customScalarAdapters: CustomScalarAdapters,
  ): BookCompleteData {
    var typename: String? = null
    // Only __typename is looked up here; the loop ends once selectName returns no index, and the
    // fragment fields are read later, after a rewind.
    loop2@while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop2
      }
    }
    check(typename != null) { "__typename was not found" }

    // Both checks can match the same typename, so both branches may run and each calls reader.rewind()
    // before reading.
    val onCreatorLibraryBook =
        if (possibleTypes("CreatorLibraryBook").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
          // rewind() goes back to the object's start, so the delegate reads every field itself,
          // including the __typename already consumed.
          reader.rewind()
          BookAdapter.fromJson(reader, customScalarAdapters)
        } else {
          null
        }
    val onStudioLibraryBook =
        if (possibleTypes("StudioLibraryBook").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
          reader.rewind()
          BookDetailsAdapter.fromJson(reader, customScalarAdapters)
        } else {
          null
        }
    return BookCompleteData(
        __typename = typename,
        onCreatorLibraryBook = onCreatorLibraryBook,
        onStudioLibraryBook = onStudioLibraryBook
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: BookCompleteData,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    value.onCreatorLibraryBook?.let { BookAdapter.toJson(writer, customScalarAdapters, it) }
    value.onStudioLibraryBook?.let { BookDetailsAdapter.toJson(writer, customScalarAdapters, it) }
  }
}
