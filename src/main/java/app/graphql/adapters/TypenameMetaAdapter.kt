/*
 * Converts the Progress object of BookClosePercentageSeenMutation, which combines __typename with
 * fields read by ReadingProgressAdapter2 into seriesProgressInfo. The first pass over the object
 * keeps only __typename. After the rewind, ReadingProgressAdapter2 reads the same fields from the
 * start, so the incoming reader must be one that can rewind. Writing reverses this: __typename,
 * then the fragment's fields, all within one object the caller has opened.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import app.graphql.adapter.ReadingProgressAdapter2
import com.quasadex.shared.BookClosePercentageSeenMutation
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameMetaAdapter : Adapter<BookClosePercentageSeenMutation.Progress> {
    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookClosePercentageSeenMutation.Progress {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment adapter reads the same object again
        reader.rewind()

        val seriesProgressInfo = ReadingProgressAdapter2.fromJson(reader, customScalarAdapters)

        // This check is placed after the fragment read, so errors inside ReadingProgressAdapter2
        // appear before a missing __typename.
        if (__typename == null) missingField(reader, "__typename")

        return BookClosePercentageSeenMutation.Progress(
            __typename = __typename,
            seriesProgressInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookClosePercentageSeenMutation.Progress) {
        write(writer, customScalarAdapters, value)
    }

    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookClosePercentageSeenMutation.Progress) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // The fragment adapter writes into the current object without its own key, so its fields
        // land beside __typename.
        ReadingProgressAdapter2.toJson(writer, customScalarAdapters, value.seriesProgressInfo)
    }
}
