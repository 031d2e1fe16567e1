/*
 * Converts the Data of UserDependentAppConfigQuery to and from JSON. Reading collects the single
 * getAuthAppConfig field with WebToolsAdapter wrapped as an object adapter and rejects a response
 * without it. toJson hands off to writeValue, which writes the field back with the same adapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UserDependentAppConfigQuery

object AuthAppConfigAdapter : Adapter<UserDependentAppConfigQuery.Data> {
  private val RESPONSE_NAMES = listOf("getAuthAppConfig")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserDependentAppConfigQuery.Data
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UserDependentAppConfigQuery.Data {
    var getAuthAppConfig: UserDependentAppConfigQuery.GetAuthAppConfig? = null
    while (true) {
      // selectName gives the position of the key in RESPONSE_NAMES, so 0 is getAuthAppConfig and
      // any other result ends the object.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> getAuthAppConfig = WebToolsAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The field is required: a null here means the key never appeared, and missingField is called
    // rather than building Data with a null.
    if(getAuthAppConfig == null) {
      missingField(reader, "getAuthAppConfig")
    }
    return UserDependentAppConfigQuery.Data(
        getAuthAppConfig = getAuthAppConfig
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: UserDependentAppConfigQuery.Data
  ) {
    writer.name("getAuthAppConfig")
    WebToolsAdapter.obj().toJson(writer, customScalarAdapters, value.getAuthAppConfig)
  }
}
