/*
 * Writes a StartAssmtInput as the assessmentId and time fields, both strings through
 * StringAdapter, into a JSON object the caller has already opened.
 */
package app.adapters

import app.account.request.StartAssmtInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object AssessmentTimeInputAdapter : Adapter<StartAssmtInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StartAssmtInput {
    // Decoding is refused outright, so this adapter can only be used on the writing side.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StartAssmtInput) {
    writer.name("assessmentId")
    StringAdapter.toJson(writer, customScalarAdapters, value.assessmentId)
    writer.name("time")
    StringAdapter.toJson(writer, customScalarAdapters, value.time)
  }
}
