/*
 * Converts the Data of SeriesDetailsQuery, which holds one optional series object. Both directions
 * delegate that object to TypenameWrapperAdapter through obj(true) and nullable(). A JSON null
 * stays null, and a present object is buffered so the wrapped adapter can rewind over it.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.SeriesDetailsQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * series field in SeriesDetailsQuery.Data
 */
object SeriesAdapter: Adapter<SeriesDetailsQuery.Data> {
    /**
     * Index 0 from selectName is series, and any other result stops the read loop.
     */
    private val RESPONSE_NAMES = listOf("series")

    /**
     * Adapter for [SeriesDetailsQuery.Data]
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesDetailsQuery.Data) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesDetailsQuery.Data {
        var series: SeriesDetailsQuery.Series? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> series = TypenameWrapperAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // series is optional, so both an absent key and a null value yield Data with series set to
        // null, with no missingField check.
        return SeriesDetailsQuery.Data(series = series)
    }

    fun writeFields(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesDetailsQuery.Data) {
        writer.name("series")
        TypenameWrapperAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.series)
    }
}
