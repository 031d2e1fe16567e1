/*
 * Converts ActivityShared, an id string plus language and stage objects, to and from JSON.
 * fromJson accepts the three fields in any order and checks them with missingField once the loop
 * ends. toJson always writes id, language and stage in that order.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object ContentAdapter2 : Adapter<ActivityShared> {
  private val RESPONSE_NAMES = listOf(
      "id",
      "language",
      "stage"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityShared {
    var _id: String? = null
    var _language: ActivityShared.Language? = null
    var _stage: ActivityShared.Stage? = null
    while (true) {
      // selectName returns a position in RESPONSE_NAMES, so reordering that list without
      // reordering these branches would store values in the wrong variables.
      when(reader.selectName(RESPONSE_NAMES)) {
        0 -> _id = StringAdapter.fromJson(reader, customScalarAdapters)
        // Plain obj() without buffering is enough here, because NamedIdAdapter reads its fields in
        // one pass and never rewinds.
        1 -> _language = NamedIdAdapter.obj().fromJson(reader, customScalarAdapters)
        2 -> _stage = IdNameAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    
    // If a required field never appeared, missingField throws, so a ActivityShared is never built
    // half-filled.
    return ActivityShared(
        id = _id ?: missingField(reader, "id"),
        language = _language ?: missingField(reader, "language"),
        stage = _stage ?: missingField(reader, "stage")
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityShared) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("language")
    NamedIdAdapter.obj().toJson(writer, customScalarAdapters, value.language)
    writer.name("stage")
    IdNameAdapter.obj().toJson(writer, customScalarAdapters, value.stage)
  }
}
