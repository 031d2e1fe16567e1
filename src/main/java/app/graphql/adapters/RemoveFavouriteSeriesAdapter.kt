/*
 * Maps the data of RemoveSeriesAsFavoriteMutation, which holds a required "removeFavouriteSeries"
 * object read by StudioSeriesTypenameAdapter2. That adapter rewinds to read a fragment, so it is
 * wrapped in obj(true), which buffers the object and makes the rewind possible. Writing uses the
 * same wrapping.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RemoveSeriesAsFavoriteMutation

object RemoveFavouriteSeriesAdapter :
    Adapter<RemoveSeriesAsFavoriteMutation.Data> {
    private val RESPONSE_NAMES = listOf("removeFavouriteSeries")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): RemoveSeriesAsFavoriteMutation.Data {
        var removeFavouriteSeries: RemoveSeriesAsFavoriteMutation.RemoveFavouriteSeries? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers the nested object so the rewind inside
                // StudioSeriesTypenameAdapter2 can return to its start.
                0 -> removeFavouriteSeries = StudioSeriesTypenameAdapter2
                    .obj(true)
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // A missing key raises an error rather than yielding Data with a null field.
        if (removeFavouriteSeries == null) {
            missingField(reader, "removeFavouriteSeries")
        }

        return RemoveSeriesAsFavoriteMutation.Data(
            removeFavouriteSeries = removeFavouriteSeries!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RemoveSeriesAsFavoriteMutation.Data
    ) {
        writer.name("removeFavouriteSeries")
        StudioSeriesTypenameAdapter2.obj(true).toJson(writer, customScalarAdapters, value.removeFavouriteSeries)
    }
}
