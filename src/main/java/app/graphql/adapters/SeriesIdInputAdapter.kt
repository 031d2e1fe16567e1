/*
 * Writes the variables of RemoveSeriesAsFavoriteMutation as a single "seriesId" string under that
 * name; no other variable is emitted.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.RemoveSeriesAsFavoriteMutation

object SeriesIdInputAdapter {
    fun write(writer: JsonWriter, value: RemoveSeriesAsFavoriteMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("seriesId")
        StringAdapter.toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.seriesId)
    }
}
