/*
 * Reads the removeFavouriteSeries object in two passes. It first finds __typename, then, only for
 * the StudioSeries type, rewinds and reads the same object with SeriesInfoAdapter. Other types
 * give a result whose seriesInfo is null. The rewind depends on the caller wrapping this adapter
 * in obj(true). Writing emits __typename, then the fragment fields only when seriesInfo is set.
 */
package app.graphql.adapters

import app.graphql.adapter.SeriesInfo
import app.graphql.adapter.SeriesInfoAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes
import com.quasadex.shared.RemoveSeriesAsFavoriteMutation

object StudioSeriesTypenameAdapter2 : Adapter<RemoveSeriesAsFavoriteMutation.RemoveFavouriteSeries> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): RemoveSeriesAsFavoriteMutation.RemoveFavouriteSeries {
        var __typename: String? = null
        // Stays null unless the type condition below holds, which is how callers can tell
        // non-StudioSeries objects apart.
        var seriesInfo: SeriesInfo? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // check throws IllegalStateException with this message when the key is absent, before any
        // type test runs.
        check(__typename != null) {
            "__typename was not found"
        }
        // the fragment is only read when the object is a StudioSeries
        if (possibleTypes("StudioSeries").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )
        ) {
            // Only this branch rewinds; for other types the reader is left where the loop stopped.
            reader.rewind()

            seriesInfo = SeriesInfoAdapter.fromJson(reader, customScalarAdapters)
        }



        return RemoveSeriesAsFavoriteMutation.RemoveFavouriteSeries(
            __typename = __typename,
            seriesInfo = seriesInfo
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: RemoveSeriesAsFavoriteMutation.RemoveFavouriteSeries
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Skips the fragment when seriesInfo is null, so such a value writes only __typename.
        // SeriesInfoAdapter is called without obj(), so it adds its fields to the object that is
        // already open.
        value.seriesInfo?.let {
            SeriesInfoAdapter.toJson(writer, customScalarAdapters, it)
        }

    }
}
