/*
 * Writes an AssignedActivityCreateUploadURLInput as the fields of a GraphQL input object for
 * Apollo. toJson emits four name and value pairs but no braces, so the caller must open and close
 * the object, for example by wrapping the adapter with obj(). fromJson always throws because this
 * type is only sent, never read back.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import app.account.request.AssignedActivityCreateUploadURLInput

object ActivityAttemptInputAdapter : Adapter<AssignedActivityCreateUploadURLInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignedActivityCreateUploadURLInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignedActivityCreateUploadURLInput) {
    writer.name("assignedActivityId")
    StringAdapter.toJson(writer, customScalarAdapters, value.assignedActivityId)
    writer.name("nbrAttempts")
    IntAdapter.toJson(writer, customScalarAdapters, value.nbrAttempts)
    writer.name("secondsSpent")
    IntAdapter.toJson(writer, customScalarAdapters, value.secondsSpent)
    writer.name("eventTime")
    // AnyAdapter writes eventTime according to its runtime type and does no date conversion, so
    // the value must already be a JSON-ready string, number, map or list.
    AnyAdapter.toJson(writer, customScalarAdapters, value.eventTime)
  }
}
