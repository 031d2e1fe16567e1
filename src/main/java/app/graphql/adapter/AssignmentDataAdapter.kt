/*
 * Converts one assigned library book between a GraphQL JSON object and
 * AssignedBookData.OnStudioLibraryBook. fromJson fills the four listed fields as they appear, then
 * rewinds and lets BookCoverDataAdapter parse the cover fragment from the same object, merging
 * both into one value. toJson writes the same four fields and then has BookCoverDataAdapter add
 * the cover fields to that same object. The caller must therefore have begun the object already
 * and must close it afterwards.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object AssignmentDataAdapter : Adapter<AssignedBookData.OnStudioLibraryBook> {
  private val RESPONSE_NAMES: List<String> = listOf("__typename", "dueDate", "readingData", "author")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignedBookData.OnStudioLibraryBook {
    var _typename: String? = null
    var _dueDate: Any? = null
    var _readingData: AssignedBookData.ReadingData1? = null
    var _author: String? = null
    while (true) {
      // Indices 0 to 3 map to RESPONSE_NAMES in order; any other result falls into the else
      // branch, which ends parsing.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _dueDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        2 -> _readingData = ProgressAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
        3 -> _author = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> {
          // The book cover fragment reads the same object again from its start.
          reader.rewind()
          val _bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)
          // Only __typename is required, and missingField fails if it is absent; a missing
          // dueDate, readingData or author stays null.
          return AssignedBookData.OnStudioLibraryBook(
            __typename = _typename ?: missingField(reader, "__typename"),
            dueDate = _dueDate,
            readingData = _readingData,
            author = _author,
            bookCoverData = _bookCoverData
          )
        }
      }
    }
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: AssignedBookData.OnStudioLibraryBook,
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("dueDate")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.dueDate)
    writer.name("readingData")
    ProgressAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.readingData)
    writer.name("author")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.author)
    // No name is written first, because the cover fields go straight into this object rather than
    // under a nested key.
    BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
  }
}
