package app.graphql.adapters

import app.graphql.ApolloAdapters as Adapters
import app.graphql.JsonWriting
import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.SeriesDetailsQuery

/**
 * series field in SeriesDetailsQuery.Data
 */
object SeriesAdapter: Adapter<SeriesDetailsQuery.Data> {
    /**
     * The single key series is matched by index 0.
     */
    private val RESPONSE_NAMES = listOf("series")

    /**
     * Adapter for [SeriesDetailsQuery.Data]
     */
    override fun writeValue(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesDetailsQuery.Data) {
        writeFields(writer, customScalarAdapters, value)
    }

    override fun readValue(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesDetailsQuery.Data {
        var series: SeriesDetailsQuery.Series? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // A null value or a missing key both leave series null, and no error is raised for
                // either.
                0 -> series = Adapters.nullable(Adapters.obj(TypenameWrapperAdapter, true)).readValue(reader, customScalarAdapters)
                else -> break
            }
        }

        return SeriesDetailsQuery.Data(series = series)
    }

    fun writeFields(writer: JsonWriting.JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesDetailsQuery.Data) {
        writer.name("series")
        Adapters.nullable(Adapters.obj(TypenameWrapperAdapter, true)).writeValue(writer, customScalarAdapters, value.series)
    }
}
