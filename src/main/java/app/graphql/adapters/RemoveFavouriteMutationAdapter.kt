/*
 * Converts the Data of a RemoveAsFavoriteMutation to and from JSON, delegating its removeFavourite
 * object to RemoveFavouriteResultAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RemoveAsFavoriteMutation.Data
import com.quasadex.shared.RemoveAsFavoriteMutation.RemoveFavourite

object RemoveFavouriteMutationAdapter : Adapter<Data> {
  private val RESPONSE_KEYS = listOf("removeFavourite")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var removeFavourite: RemoveFavourite? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        // obj(true) buffers the whole removeFavourite object before RemoveFavouriteResultAdapter
        // reads it, which that adapter's rewind-and-reread of the same object relies on.
        0 -> removeFavourite = RemoveFavouriteResultAdapter.obj(true).fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField throws when removeFavourite is absent from the response.
    return Data(
      removeFavourite = removeFavourite ?: missingField(reader, "removeFavourite")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
    writer.name("removeFavourite")
    RemoveFavouriteResultAdapter.obj(true).toJson(writer, customScalarAdapters, value.removeFavourite)
  }
}
