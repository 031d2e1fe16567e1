/*
 * Parses and writes HomeScreen, whose one required field is the list of sections. Each list entry
 * is read and written by TabElementAdapter through obj() and list(); this object adds only the
 * field name and the presence check.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.HomeDataQuery.Element
import com.quasadex.shared.HomeDataQuery.HomeScreen
import com.quasadex.shared.HomeDataQuery.Section

object SectionsAdapter: Adapter<HomeScreen> {
  /**
   * selectName returns index 0 of this list for sections.
   */
  private val responseNames: List<String> = listOf("sections")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HomeScreen {
    var sections: List<Section>? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> sections = TabElementAdapter.obj().list().fromJson(reader,
            customScalarAdapters)
        else -> break@loop
      }
    }
    // missingField throws when sections is absent, so HomeScreen never receives a null list, while
    // an empty array yields an empty list.
    if (sections == null) {
      missingField(reader, "sections")
    }
    return HomeScreen(
        sections = sections
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: HomeScreen
  ) {
    writer.name("sections")
    TabElementAdapter.obj().list().toJson(writer, customScalarAdapters,
        value.sections)
  }
  //endregion
}
