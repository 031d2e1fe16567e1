/*
 * Reads and writes the basic auth branch of TeacherCollectionsQuery, which carries a single
 * optional role string.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.TeacherCollectionsQuery.OnBasicAuthData

object RoleAdapter: Adapter<OnBasicAuthData> {
  private val responseNames: List<String> = listOf("role")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OnBasicAuthData {
    var role: String? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        // An absent role key and an explicit JSON null both leave role null, because no
        // missingField check follows the loop.
        0 -> role = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    return OnBasicAuthData(
        role = role
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: OnBasicAuthData
  ) {
    // role is always written, as JSON null when the value is null, so the output has the key even
    // when the input lacked it.
    writer.name("role")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.role)
  }
  //endregion
}
