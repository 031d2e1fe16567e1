/*
 * Maps CategoryInfo to and from a JSON object. fromJson walks the keys and hands each to a scalar
 * adapter, or to CategoryInfoAdapter2 for icon, then enforces the two required fields; toJson
 * writes the same five keys in RESPONSE_NAMES order with the same adapters.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object CategoryInfoAdapter : Adapter<CategoryInfo> {
  private val RESPONSE_NAMES = listOf(
    "id",
    "name",
    "translationKey",
    "icon",
    "searchVisible"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      CategoryInfo {
    var id: String? = null
    var name: String? = null
    var translationKey: String? = null
    var icon: CategoryInfo.Icon? = null
    var searchVisible: Boolean? = null

    while (true) {
      // Keys may arrive in any order; each index matches its position in RESPONSE_NAMES, so
      // reordering that list means renumbering these branches.
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> translationKey = NullableStringAdapter.fromJson(reader,
            customScalarAdapters)
        // obj(true) reads the icon as a buffered object handed whole to CategoryInfoAdapter2, and
        // nullable() turns a JSON null into a null icon instead of calling it.
        3 -> icon =
          CategoryInfoAdapter2.obj(true).nullable().fromJson(reader,
              customScalarAdapters)
        4 -> searchVisible = NullableBooleanAdapter.fromJson(reader,
            customScalarAdapters)
        else -> break
      }
    }

    // translationKey, icon and searchVisible stay null when their keys are absent; only a missing
    // id or name fails.
    if (id == null) missingField(reader, "id")
    if (name == null) missingField(reader, "name")
    return CategoryInfo(id, name, translationKey, icon, searchVisible)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: CategoryInfo
  ) {
    writer.name("id")
    StringAdapter.toJson(writer, customScalarAdapters, value.id)
    writer.name("name")
    StringAdapter.toJson(writer, customScalarAdapters, value.name)
    writer.name("translationKey")
    NullableStringAdapter.toJson(writer, customScalarAdapters,
        value.translationKey)
    writer.name("icon")
    CategoryInfoAdapter2.obj(true).nullable().toJson(writer, customScalarAdapters, value.icon)
    writer.name("searchVisible")
    NullableBooleanAdapter.toJson(writer, customScalarAdapters,
        value.searchVisible)
  }
}
