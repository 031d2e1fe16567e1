/*
 * Converts ActivityShared.Language, a pair of id and name strings, to and from JSON. Both fields
 * are required and are read in a single pass with no rewind, which is why ContentAdapter2 can nest
 * it with an unbuffered obj().
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object NamedIdAdapter : Adapter<ActivityShared.Language> {
  private val RESPONSE_NAMES = listOf(
      "id",
      "name"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityShared.Language {
    var _id: String? = null
    var _name: String? = null
    while (true) {
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> _name = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    
    // An object such as {"name":"x"} with no "id" ends in missingField for "id" rather than a
    // Language with an empty id.
    return ActivityShared.Language(
        id = _id ?: missingField(reader, "id"),
        name = _name ?: missingField(reader, "name")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityShared.Language) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
  }
}
