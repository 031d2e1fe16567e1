/*
 * Writes a ParentGateRequest as a single required year field, an integer through IntAdapter, into
 * a JSON object the caller has already opened.
 */
package app.adapters

import app.account.request.ParentGateRequest
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object YearInputAdapter : Adapter<ParentGateRequest> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ParentGateRequest {
    // Only the writing direction is supported, and any attempt to read this type throws.
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ParentGateRequest) {
    writer.name("year")
    IntAdapter.toJson(writer, customScalarAdapters, value.year)
  }
}
