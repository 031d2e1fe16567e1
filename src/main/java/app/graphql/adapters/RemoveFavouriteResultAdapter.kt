/*
 * Converts the RemoveFavourite result to and from JSON in two passes over one object. The first
 * pass scans for __typename; then a rewind lets the LibraryItemAdapter imported from
 * app.graphql.adapter read bookCompleteData from the start. toJson mirrors that order, writing
 * __typename and then the fragment's fields into the same object.
 */
package app.graphql.adapters

import app.graphql.adapter.LibraryItemAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.RemoveAsFavoriteMutation.RemoveFavourite

/**
 * Reads the removed book as __typename plus the fields handled by LibraryItemAdapter.
 */
object RemoveFavouriteResultAdapter : Adapter<RemoveFavourite> {
  private val RESPONSE_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RemoveFavourite {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // RemoveFavouriteMutationAdapter wraps this adapter in obj(true), which buffers the object so
    // this rewind can return to its first field.
    reader.rewind()
    val bookCompleteData = LibraryItemAdapter.fromJson(reader, customScalarAdapters)

    return RemoveFavourite(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCompleteData = bookCompleteData
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RemoveFavourite) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    LibraryItemAdapter.toJson(writer, customScalarAdapters, value.bookCompleteData)
  }
}
