/*
 * Writes a book feedback input: the partial session id and an integer value are always written,
 * and the comment only when Present. UserEventInputAdapter also nests this adapter as its event
 * field through obj(), which opens and closes a JSON object around these pairs. Parsing throws.
 */
package app.adapters

import app.account.request.UpsertBookFeedbackInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object SessionEventInputAdapter : Adapter<UpsertBookFeedbackInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpsertBookFeedbackInput {
    throw IllegalStateException("Input type used in output position")
  }
  
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpsertBookFeedbackInput) {
    
    writer.name("partialSessionId")
    StringAdapter.toJson(writer, customScalarAdapters, value.partialSessionId)
    
    writer.name("value")
    IntAdapter.toJson(writer, customScalarAdapters, value.value)
    
    // Absent leaves comment out entirely, while Present(null) writes "comment": null.
    if (value.comment is Optional.Present) {
      writer.name("comment")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.comment)
    }
    
  }
}
