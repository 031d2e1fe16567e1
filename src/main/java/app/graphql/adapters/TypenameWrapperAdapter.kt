/*
 * Reads and writes the series object of SeriesDetailsQuery. A first scan takes __typename, then
 * the reader rewinds and SeriesInfoAdapter parses the same object into seriesInfo, with no type
 * condition deciding whether it applies. Writing mirrors this, emitting __typename and then the
 * fragment's output without a key of its own.
 */
package app.graphql.adapters

import app.graphql.adapter.SeriesInfoAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.SeriesDetailsQuery

object TypenameWrapperAdapter : Adapter<SeriesDetailsQuery.Series> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): SeriesDetailsQuery.Series {
        var __typename: String? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // The fragment's fields sit in the same object, so it is read again from the start
        reader.rewind()
        // The rewind only works on a buffered reader, so whoever calls this adapter must wrap it
        // with obj(true) or otherwise buffer the object.
        val seriesInfo = SeriesInfoAdapter.fromJson(reader, customScalarAdapters)
        // A missing __typename is reported through missingField only after seriesInfo has been
        // read.
        if (__typename == null) {
 missingField(reader, "__typename") }
        return SeriesDetailsQuery.Series(
                __typename = __typename,
                seriesInfo = seriesInfo
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SeriesDetailsQuery.Series
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SeriesDetailsQuery.Series
    ) {
        // The fragment's output follows without a name call, so it goes straight into the object
        // that holds __typename.
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        SeriesInfoAdapter.toJson(writer, customScalarAdapters, value.seriesInfo)
    }
}
