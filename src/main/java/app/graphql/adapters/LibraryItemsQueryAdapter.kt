/*
 * Converts a BookSearchQuery SearchLibraryV2 to and from JSON. Its single libraryItems field is
 * handed to EdgesWrapperAdapter inside obj(), which reads and writes that field's own braces.
 * Unlike the fragment adapters here, it makes one pass and never rewinds.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookSearchQuery.LibraryItems
import com.quasadex.shared.BookSearchQuery.SearchLibraryV2

object LibraryItemsQueryAdapter : Adapter<SearchLibraryV2> {
  private val RESPONSE_KEYS = listOf("libraryItems")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SearchLibraryV2 {
    var libraryItems: LibraryItems? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> libraryItems = EdgesWrapperAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If libraryItems never appears, missingField throws rather than building a SearchLibraryV2
    // without it.
    return SearchLibraryV2(
      libraryItems = libraryItems ?: missingField(reader, "libraryItems")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SearchLibraryV2) {
    writer.name("libraryItems")
    EdgesWrapperAdapter.obj().toJson(writer, customScalarAdapters, value.libraryItems)
  }
}
