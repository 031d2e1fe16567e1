/*
 * Reads and writes the data object of CreateUploadUrlMutation, which holds one required field,
 * assignedActivityCreateUploadURL. Parsing matches field names against responseNames and hands the
 * nested object to UploadUrlAdapter, wrapped by obj() so the inner object is opened and closed
 * around it. Writing follows the same path in reverse.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.CreateUploadUrlMutation
import com.quasadex.shared.CreateUploadUrlMutation.AssignedActivityCreateUploadURL

object AssignedActivityUploadDataAdapter : Adapter<CreateUploadUrlMutation.Data> {

  private val responseNames = listOf(
      "assignedActivityCreateUploadURL"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CreateUploadUrlMutation.Data {
    var assignedActivityCreateUploadURL: AssignedActivityCreateUploadURL? = null
    // The loop runs while selectName matches a known name. Index 0 parses the nested object, and
    // any other result ends the loop.
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> assignedActivityCreateUploadURL = UploadUrlAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A response without the field throws through missingField instead of building Data with a
    // null value.
    return CreateUploadUrlMutation.Data(
        assignedActivityCreateUploadURL = assignedActivityCreateUploadURL ?:
            missingField(reader, "assignedActivityCreateUploadURL")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CreateUploadUrlMutation.Data,
  ) {
    writer.name("assignedActivityCreateUploadURL")
    UploadUrlAdapter.obj().toJson(writer, customScalarAdapters,
        value.assignedActivityCreateUploadURL)
  }
}
