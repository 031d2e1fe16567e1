/*
 * Sends the profile id for a delete request; reading is refused.
 */
package app.adapters

import app.account.request.DeleteChildProfileInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Serializes the delete child profile input: the id of the profile to delete.
 */
object DeleteChildProfileInputAdapter : Adapter<DeleteChildProfileInput> {
  /**
   * Throws on every call because this type is never part of a response.
   */
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DeleteChildProfileInput {
    throw IllegalStateException("Input type used in output position")
  }

  /**
   * Only the id field is written; beginning and ending the object is left to the caller.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DeleteChildProfileInput) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
  }
}
