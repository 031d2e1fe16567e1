/*
 * Maps a JSON object with an optional header string and a required items array to
 * QueryBannerLogoGrid and back, with ItemAdapter handling each array element.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object HeaderItemsAdapter: Adapter<QueryBannerLogoGrid> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerLogoGrid {
        var _header: String? = null
        var items: List<QueryBannerLogoGrid.Item>? = null
        while(true){
            // Branch numbers follow the order of RESPONSE_NAMES: 0 is header and 1 is items. For
            // {"header": null, "items": []} the loop sets header to null and items to an empty
            // list, then stops.
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _header = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> items = ItemAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing header simply stays null, while a missing items array throws through
        // missingField.
        return QueryBannerLogoGrid(
            header = _header,
            items = items ?: missingField(reader, "items")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerLogoGrid) {
        writer.name("header")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.header)
        writer.name("items")
        ItemAdapter.obj().list().toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("header", "items")

}
