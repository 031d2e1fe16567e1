/*
 * Writes the single required email field of a user-status check input into a JSON object that is
 * already open. The value is sent as given, with no trimming or validation. Reading this input
 * type from JSON always throws.
 */
package app.adapters

import app.account.request.CheckUserStatusData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object EmailInputAdapter : Adapter<CheckUserStatusData> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CheckUserStatusData {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: CheckUserStatusData) {

    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)

  }
}
