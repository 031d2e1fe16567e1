/*
 * Converts a LibraryCategory to and from JSON by reading its own fields and then re-reading the
 * same object through LibraryAdapter for the fragment data. fromJson scans for __typename and
 * topBanner, rewinds, and hands the reader to LibraryAdapter. toJson writes the two fields and
 * then lets LibraryAdapter append its fields to the same object.
 */
package app.graphql.adapters

import app.graphql.adapter.LibraryAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AllCategoryBooksQuery.LibraryCategory
import com.quasadex.shared.AllCategoryBooksQuery.TopBanner

object HomeTopBannerAdapter : Adapter<LibraryCategory> {
  /**
   * Positions in this list are the indices selectName returns, so reordering the list changes
   * which when-branch handles each key.
   */
  private val RESPONSE_KEYS = listOf("__typename", "topBanner")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryCategory {
    var __typename: String? = null
    var topBanner: TopBanner? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        // TopBannerAdapter rewinds internally, so obj(true) buffers the nested object before
        // handing it over. nullable() turns a JSON null into a null topBanner.
        1 -> topBanner = TopBannerAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    reader.rewind()
    val categoryWithBooksData = LibraryAdapter.fromJson(reader, customScalarAdapters)
    return LibraryCategory(
      __typename = __typename ?: missingField(reader, "__typename"),
      topBanner = topBanner,
      categoryWithBooksData = categoryWithBooksData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LibraryCategory) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    writer.name("topBanner")
    TopBannerAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.topBanner)
    LibraryAdapter.toJson(writer, customScalarAdapters, value.categoryWithBooksData)
  }
}
