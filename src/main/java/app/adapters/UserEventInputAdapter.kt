/*
 * Writes a user event input made of a required userId string and an event object. The event is
 * serialized by SessionEventInputAdapter under obj(), which wraps that adapter's pairs in a nested
 * object, giving {"userId": ..., "event": {...}}. Reading this input throws.
 */
package app.adapters

import app.account.request.UpsertBookFeedbacksInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object UserEventInputAdapter : Adapter<UpsertBookFeedbacksInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpsertBookFeedbacksInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpsertBookFeedbacksInput) {

    writer.name("userId")
    StringAdapter.toJson(writer, customScalarAdapters, value.userId)

    writer.name("event")
    SessionEventInputAdapter.obj().toJson(writer, customScalarAdapters, value.event)

  }
}
