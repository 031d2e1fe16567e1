/*
 * Maps a built-in banner to and from JSON through a single required field. fromJson scans the
 * object's names, hands the "item" value to BuiltInItemAdapter, and throws if the field never
 * appears. toJson writes the name and delegates the value, leaving the enclosing object to the
 * caller.
 */
package app.graphql.adapter

import app.adapters.BuiltInItemAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.type.BuiltInItem

/**
 * Reads and writes a QueryBannerBuiltIn as a JSON object whose only field is "item". That field's value
 * is handled entirely by BuiltInItemAdapter.
 */
object ItemAdapter2 : Adapter<QueryBannerBuiltIn> {

    private val RESPONSE_NAMES = listOf("item")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerBuiltIn {
        var item: BuiltInItem? = null

        // Names other than "item" end the loop; a repeated "item" replaces the earlier value.
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> item = BuiltInItemAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // With no "item" in the object, missingField throws instead of building a banner.
        return QueryBannerBuiltIn(
                item = item
                ?: missingField(reader, "item")
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerBuiltIn) {
        writer.name("item")
        BuiltInItemAdapter.toJson(writer, customScalarAdapters, value.item)
    }
}
