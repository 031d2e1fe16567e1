package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.SeriesDetailsQuery

/**
 * Writes the operation's single variable; withDefaultValues is not used because seriesId has no
 * default here.
 */
object SeriesIdVariablesAdapter {
    fun writeVariables(
        writer: JsonWriter,
        value: SeriesDetailsQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        writer.name("seriesId")
        StringAdapter.toJson(writer, customScalarAdapters, value.seriesId)
    }
}
