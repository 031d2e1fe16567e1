/*
 * Converts one section of the home data query between JSON and HomeDataQuery.Section. Its required
 * element is delegated to SectionUnionAdapter through a buffered object adapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.HomeDataQuery

object TabElementAdapter : Adapter<HomeDataQuery.Section> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): HomeDataQuery.Section = HomeDataQuery.Section(
        element = let {
            var _element: HomeDataQuery.Element? = null
            while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // Buffering with obj(true) makes it possible to rewind within the element
                    // object.
                    0 -> _element = SectionUnionAdapter.obj(true).fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }

            if(_element == null) {
                missingField(reader, "element")
            }

            _element!!
        }
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: HomeDataQuery.Section) {
        writer.name("element")
        SectionUnionAdapter.obj(true).toJson(writer, customScalarAdapters, value.element)

    }

    private val RESPONSE_NAMES = listOf("element")
}
