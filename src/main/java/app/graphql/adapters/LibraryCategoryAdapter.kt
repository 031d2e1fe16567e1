/*
 * Converts the root Data of AllCategoryBooksQuery, whose only field is libraryCategory, to and
 * from JSON.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AllCategoryBooksQuery.Data
import com.quasadex.shared.AllCategoryBooksQuery.LibraryCategory

object LibraryCategoryAdapter : Adapter<Data> {
  private val RESPONSE_NAMES = listOf("libraryCategory")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var libraryCategory: LibraryCategory? = null

    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers the whole libraryCategory object before handing it to
        // HomeTopBannerAdapter, so that adapter may rewind within it; the write side builds the
        // same wrapper.
        0 -> libraryCategory = HomeTopBannerAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A response without libraryCategory throws via missingField instead of building Data with a
    // null field.
    if (libraryCategory == null) {
      missingField(reader, "libraryCategory")
    }
    return Data(
      libraryCategory = libraryCategory
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data,
  ) {
    writer.name("libraryCategory")
    HomeTopBannerAdapter.obj(true).toJson(writer, customScalarAdapters, value.libraryCategory)
  }
}
