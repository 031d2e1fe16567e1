/*
 * Reads and writes GuidedStoryStatus as a bare JSON string, so it fits wherever a field name has
 * already been written.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.GuidedStoryStatus

object GuidedStoryStatusAdapter : Adapter<GuidedStoryStatus> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryStatus {
    // How an unrecognised string is handled is left to fromRawValue.
    val rawValue = reader.nextString()!!
    return GuidedStoryStatus.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GuidedStoryStatus) {
    writer.value(value.rawValue)
  }
}
