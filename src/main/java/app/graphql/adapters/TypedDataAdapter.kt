/*
 * Converts the AddFavourite result of the add-as-favorite mutation to and from its model. It reads
 * __typename first, then rewinds so that LibraryItemAdapter can parse the whole object into
 * bookCompleteData. toJson puts __typename and the fragment's fields into one object opened by the
 * caller.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.AddAsFavoriteMutation.AddFavourite
import app.graphql.adapter.LibraryItemAdapter

object TypedDataAdapter : Adapter<AddFavourite> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AddFavourite {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // Every object goes to LibraryItemAdapter whatever its __typename, so no type check precedes
    // the rewind.
    reader.rewind()
    val bookCompleteData = LibraryItemAdapter.fromJson(reader, customScalarAdapters)

    // missingField for __typename is checked only after the fragment has been read, so a fragment
    // error is reported first.
    return AddFavourite(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCompleteData = bookCompleteData
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AddFavourite
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    LibraryItemAdapter.toJson(writer, customScalarAdapters, value.bookCompleteData)
  }
}
