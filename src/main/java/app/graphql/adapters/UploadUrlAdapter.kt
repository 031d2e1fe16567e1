/*
 * Reads and writes the upload target object of CreateUploadUrlMutation, which holds one required
 * string, url. AssignedActivityUploadDataAdapter delegates its nested field here through obj(), so
 * this adapter sees only the fields inside that object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.CreateUploadUrlMutation.AssignedActivityCreateUploadURL

object UploadUrlAdapter : Adapter<AssignedActivityCreateUploadURL> {

  private val responseNames = listOf(
      "url"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      AssignedActivityCreateUploadURL {
    var url: String? = null
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> url = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // An object without url throws through missingField, so callers always receive a non-null url.
    return AssignedActivityCreateUploadURL(
        url = url ?: missingField(reader, "url")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: AssignedActivityCreateUploadURL,
  ) {
    writer.name("url")
    StringAdapter.toJson(writer, customScalarAdapters, value.url)
  }
}
