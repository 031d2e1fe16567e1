/*
 * This Apollo adapter only serializes; it never parses a response.
 */
package app.adapters

import app.account.request.ForgotPasswordData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Writes ForgotPasswordData as an input object with a single required email string.
 */
object ConfigInputAdapter : Adapter<ForgotPasswordData> {
  /**
   * Input types are only ever sent, so reading one back is refused.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ForgotPasswordData {
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * This writes a field, not a whole object, so the caller must already have opened the enclosing
   * object.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ForgotPasswordData) {
    writer.name("email")
    StringAdapter.toJson(writer, customScalarAdapters, value.email)
  }
}
