/*
 * Maps GuidedStoryGenre values to and from the raw strings used in JSON, reading through
 * fromRawValue and writing through rawValue.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.GuidedStoryGenre

object GuidedStoryGenreAdapter : Adapter<GuidedStoryGenre> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryGenre {
    // A null string token fails here at the !!, before fromRawValue is reached.
    val rawValue = reader.nextString()!!
    return GuidedStoryGenre.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GuidedStoryGenre) {
    writer.value(value.rawValue)
  }
}
