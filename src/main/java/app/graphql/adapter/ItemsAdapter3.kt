package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * Adapter for converting JSON responses to QueryBannerIconGrid objects
 * Handles parsing a list of banner icon grid items from the API response
 */
object ItemsAdapter3 : Adapter<QueryBannerIconGrid> {

    /**
     * items is the only field read; any other name ends parsing.
     */
    private val RESPONSE_NAMES = listOf("items")

    /**
     * items is required: a missing key fails through missingField, while an empty array gives an
     * empty list.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIconGrid {
        // Initialize the items list that we'll populate
        var items: List<QueryBannerIconGrid.Item>? = null

        // Read through the JSON response
        while (true) {
            // The list elements use the non-nullable list(), so a null items value or a null
            // element fails rather than being skipped.
            when (reader.selectName(RESPONSE_NAMES)) {
                // Found the "items" field - parse it as a list of Item objects
                0 -> items = BannerAdapter2.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Verify we got the required items field
        return QueryBannerIconGrid(items = items ?: missingField(reader, "items"))
    }

    /**
     * Must use the same obj().list() chain as fromJson so that written JSON reads back to an equal
     * value.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIconGrid) {
        // Write the items field as a list of Item objects
        writer.name("items")
        BannerAdapter2.obj().list().toJson(writer, customScalarAdapters, value.items)
    }
}
