/*
 * Converts the book's extended info, its rawText and mediaInfo list, between JSON and Kotlin. Both
 * fields are nullable, so fromJson keeps whatever keys it finds and never throws for a missing
 * one. Each mediaInfo entry is delegated to WordPairAdapter. writeValue always writes both keys,
 * nulls included.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookMediaInfoQuery

object RawTextMediaAdapter : Adapter<BookMediaInfoQuery.BookExtendedInfo> {
    /**
     * The order fixes the indices returned by selectName: 0 is "rawText" and 1 is "mediaInfo".
     */
    private val RESPONSE_NAMES = listOf<String>(
        "rawText",
        "mediaInfo",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookMediaInfoQuery.BookExtendedInfo
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): BookMediaInfoQuery.BookExtendedInfo {
        var rawText: String? = null
        var mediaInfo: List<BookMediaInfoQuery.MediaInfo?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> rawText = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // Reading from the outside in: the whole list may be null, and each element may be
                // null or an object read by WordPairAdapter. Example: [ {...}, null ] gives a
                // two-element list whose second entry is null.
                1 -> mediaInfo = WordPairAdapter.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // A missing key simply leaves its variable null; there is no missingField check here.
        return BookMediaInfoQuery.BookExtendedInfo(rawText, mediaInfo)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookMediaInfoQuery.BookExtendedInfo
    ) {
        // Both keys are written even when their values are null.
        writer.name("rawText")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.rawText)

        writer.name("mediaInfo")
        WordPairAdapter.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.mediaInfo)
    }
}
