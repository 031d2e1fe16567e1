/*
 * Converts CheckUserStatusQuery.Data to and from JSON around its one required field,
 * checkUserStatus, whose object StatusAdapter handles in both directions; toJson just forwards to
 * writeValue.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.CheckUserStatusQuery

object CheckUserStatusAdapter : Adapter<CheckUserStatusQuery.Data> {
  private val RESPONSE_NAMES = listOf("checkUserStatus")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CheckUserStatusQuery.Data
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CheckUserStatusQuery.Data {
    var checkUserStatus: CheckUserStatusQuery.CheckUserStatus? = null
    while (true) {
      // Only index 0, checkUserStatus, is kept; any other result of selectName stops the loop and
      // the object is taken as finished.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> checkUserStatus = StatusAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField does not return, so past this check checkUserStatus is known non-null and can
    // go into Data.
    if(checkUserStatus == null) {
      missingField(reader, "checkUserStatus")
    }
    return CheckUserStatusQuery.Data(
        checkUserStatus = checkUserStatus
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: CheckUserStatusQuery.Data
  ) {
    writer.name("checkUserStatus")
    StatusAdapter.obj().toJson(writer, customScalarAdapters, value.checkUserStatus)
  }
}
