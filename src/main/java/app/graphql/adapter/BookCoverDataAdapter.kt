/*
 * Converts a book-cover response object to and from BookCoverData, whose shape depends on
 * __typename. fromJson first reads only __typename. Then, for each of CreatorLibraryBook,
 * StudioLibraryBook and StudioSeries that matches it, fromJson rewinds the reader and hands the
 * whole object to that type's fragment adapter; the fields for the other types stay null. write
 * does the reverse: it emits __typename, then lets each non-null fragment's adapter add its fields
 * to the same object. Parsing relies on the reader supporting rewind.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

object BookCoverDataAdapter : Adapter<BookCoverData> {
    /**
     * Only __typename is looked up in this first pass; every other field is read later by a
     * fragment adapter after a rewind.
     */
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookCoverData
    ) {
        write(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            BookCoverData {
        var __typename: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing __typename throws IllegalStateException with this message before any fragment
        // is parsed.
        checkNotNull(__typename) {
            "__typename was not found"
        }
        var createBookCoverData: CreateBookCoverData? = null
        // Each possibleTypes list names one type and the three names differ, so at most one
        // fragment is filled. For example, a __typename of "StudioSeries" sets only seriesInfo and
        // leaves both book fragments null.
        if (possibleTypes("CreatorLibraryBook").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )
        ) {
            // Rewinding puts the reader back at the start of the object, so the fragment adapter
            // sees every field, including __typename.
            reader.rewind()
            createBookCoverData = CreateBookCoverDataAdapter.fromJson(
                reader, customScalarAdapters)
        }
        var studioBookCoverData: StudioBookCoverData? = null
        if (possibleTypes("StudioLibraryBook").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )
        ) {
            reader.rewind()
            studioBookCoverData = StudioBookCoverDataAdapter.fromJson(
                reader, customScalarAdapters)
        }
        var seriesInfo: SeriesInfo? = null
        if (possibleTypes("StudioSeries").evaluate(
                customScalarAdapters.falseVariables,
                __typename,
                customScalarAdapters.deferredFragmentIdentifiers,
                null
            )
        ) {
            reader.rewind()
            seriesInfo = SeriesInfoAdapter.fromJson(
                reader, customScalarAdapters)
        }
        return BookCoverData(
            __typename = __typename,
            createBookCoverData = createBookCoverData,
            studioBookCoverData = studioBookCoverData,
            seriesInfo = seriesInfo
        )
    }

    /**
     * No beginObject or endObject is called here, so the fields go into an object the caller has
     * already opened; toJson writes through this method too.
     */
    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters,
              value: BookCoverData) {
        writer.name("__typename")
        StringAdapter.toJson(writer,
            customScalarAdapters, value.__typename)
        // Null fragments are skipped, so only the fields of fragments that are present get
        // written.
        if (value.createBookCoverData != null) {
            CreateBookCoverDataAdapter.write(writer,
                customScalarAdapters,
                value.createBookCoverData
            )
        }

        if (value.studioBookCoverData != null) {
            StudioBookCoverDataAdapter.write(writer,
                customScalarAdapters,
                value.studioBookCoverData
            )
        }

        if (value.seriesInfo != null) {
            SeriesInfoAdapter.toJson(writer,
                customScalarAdapters,
                value.seriesInfo
            )
        }
    }
}
