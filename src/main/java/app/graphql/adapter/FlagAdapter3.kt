/*
 * Reads and writes the single required name field of UserAssignedFlag.Flag inside a JSON object
 * the caller has already opened. fromJson keeps reading until selectName stops matching "name",
 * then fails through missingField if no name was seen; toJson writes the name back.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object FlagAdapter3 : Adapter<UserAssignedFlag.Flag> {
  private val RESPONSE_NAMES = listOf("name")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): UserAssignedFlag.Flag {
    var name: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
          name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // missingField never returns, so name is a non-null String when it is passed to Flag.
    if (name == null) missingField(reader, "name")
    return UserAssignedFlag.Flag(name)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UserAssignedFlag.Flag
  ) {
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
