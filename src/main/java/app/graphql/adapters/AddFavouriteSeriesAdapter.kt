/*
 * Converts the data object of AddSeriesAsFavoriteMutation to and from JSON. The data object has
 * one required field, addFavouriteSeries, and its nested object is handled by
 * StudioSeriesTypenameAdapter. fromJson scans keys until no expected name remains, then builds
 * Data; toJson writes the same key and delegates the value.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AddSeriesAsFavoriteMutation

public object AddFavouriteSeriesAdapter :
        Adapter<AddSeriesAsFavoriteMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("addFavouriteSeries")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            AddSeriesAsFavoriteMutation.Data {
        var addFavouriteSeries: AddSeriesAsFavoriteMutation.AddFavouriteSeries? = null
        // selectName returns 0 for addFavouriteSeries and -1 once the object has no further
        // expected name. The -1 result ends the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the whole nested object before the delegate reads it, so the
                // delegate can re-read it from its start.
                0 -> addFavouriteSeries =
                        StudioSeriesTypenameAdapter.obj(true)
                                .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return AddSeriesAsFavoriteMutation.Data(
                addFavouriteSeries = if (addFavouriteSeries == null) {
                    missingField(reader, "addFavouriteSeries")
                } else {
                    addFavouriteSeries
                }
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: AddSeriesAsFavoriteMutation.Data,
    ) {
        writer.name("addFavouriteSeries")
        StudioSeriesTypenameAdapter.obj(true)
                .toJson(writer, customScalarAdapters, value.addFavouriteSeries)
    }
}
