/*
 * Converts GuidedStoryNodeStatus values between their JSON string form and the Kotlin type.
 * fromJson parses the next string through fromRawValue, and toJson writes the value's rawValue.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.GuidedStoryNodeStatus

object GuidedStoryNodeStatusAdapter : Adapter<GuidedStoryNodeStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryNodeStatus {
    val rawValue = reader.nextString()!!
    return GuidedStoryNodeStatus.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GuidedStoryNodeStatus) {
    // Writes a bare string value with no field name, so any name must already have been written.
    writer.value(value.rawValue)
  }
}
