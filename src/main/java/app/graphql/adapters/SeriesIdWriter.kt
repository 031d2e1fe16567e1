/*
 * Writes the variables of AddSeriesAsFavoriteMutation as JSON: a single seriesId string entry.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.AddSeriesAsFavoriteMutation

object SeriesIdWriter {
    @Suppress(
        "NAME_SHADOWING",
        "UNCHECKED_CAST",
        "USELESS_CAST",
        "LocalVariableName"
    )
    /**
     * Adds only a name/value pair, so it must run between the caller's beginObject and endObject.
     */
    fun write(
        writer: JsonWriter,
        value: AddSeriesAsFavoriteMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.name("seriesId")
        StringAdapter.toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.seriesId
        )
    }
}
