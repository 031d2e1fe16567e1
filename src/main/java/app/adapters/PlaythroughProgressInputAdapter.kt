/*
 * Writes one progress step of a guided-story playthrough into an object the caller has already
 * opened. The playthrough id, the node id and the choice index are always written, and the
 * simpleProgress flag only when Present. Reading this input throws, because it is request-only.
 */
package app.adapters

import app.account.request.ContinueGuidedStoryPlaythroughInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object PlaythroughProgressInputAdapter : Adapter<ContinueGuidedStoryPlaythroughInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ContinueGuidedStoryPlaythroughInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ContinueGuidedStoryPlaythroughInput) {
    writer.name("guidedStoryPlaythroughId")
    StringAdapter.toJson(writer, customScalarAdapters, value.guidedStoryPlaythroughId)

    writer.name("nodeId")
    StringAdapter.toJson(writer, customScalarAdapters, value.nodeId)

    writer.name("choiceIndex")
    // IntAdapter writes the index as a plain JSON number with no range check, so a negative or
    // out-of-bounds choice is sent as it is.
    IntAdapter.toJson(writer, customScalarAdapters, value.choiceIndex)

    if (value.simpleProgress is Optional.Present) {
      writer.name("simpleProgress")
      NullableBooleanAdapter.present().toJson(writer, customScalarAdapters, value.simpleProgress)
    }

  }
}
