/*
 * Converts the flag, trial and expiresAt fields of a user-assigned flag between JSON and
 * UserAssignedFlag, and all three are required. fromJson collects fields until selectName returns
 * no index, then builds the value; toJson writes the same three keys in a fixed order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.AnyAdapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object UserAssignedFlagAdapter : Adapter<UserAssignedFlag> {
  private val FIELD_NAMES = listOf(
    "flag",
    "trial",
    "expiresAt"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UserAssignedFlag {
    var flag: UserAssignedFlag.Flag? = null
    var trial: Boolean? = null
    var expiresAt: Any? = null
    loop@ while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        // obj() wraps FlagAdapter3 so the nested flag object is opened and closed around its
        // fields.
        0 -> flag = FlagAdapter3.obj().fromJson(reader, customScalarAdapters)
        1 -> trial = BooleanAdapter.fromJson(reader, customScalarAdapters)
        2 -> expiresAt = AnyAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A key absent from the input leaves its variable null and missingField throws; trial = false
    // is kept, because only null reaches missingField.
    return UserAssignedFlag(
      flag = flag ?: missingField(reader, "flag"),
      trial = trial ?: missingField(reader, "trial"),
      expiresAt = expiresAt ?: missingField(reader, "expiresAt")
    )
  }

  /**
   * Writes fields into an object the caller opens and closes.
   */
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UserAssignedFlag) {
    writer.name("flag")
    FlagAdapter3.obj().toJson(writer, customScalarAdapters, value.flag)
    writer.name("trial")
    BooleanAdapter.toJson(writer, customScalarAdapters, value.trial)
    writer.name("expiresAt")
    AnyAdapter.toJson(writer, customScalarAdapters, value.expiresAt)
  }
}
