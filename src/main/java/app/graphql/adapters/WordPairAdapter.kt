/*
 * Converts one media-info entry, a pair of nullable strings, between JSON and Kotlin. fromJson
 * picks up "wordUUid" and "word" in whatever order they arrive, and an absent key leaves its value
 * null. writeValue writes both keys, nulls included.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.BookMediaInfoQuery

object WordPairAdapter : Adapter<BookMediaInfoQuery.MediaInfo> {
    /**
     * The order fixes the indices returned by selectName: 0 is "wordUUid" and 1 is "word". The
     * keys must match the JSON spelling exactly.
     */
    private val RESPONSE_NAMES = listOf<String>(
        "wordUUid",
        "word",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookMediaInfoQuery.MediaInfo
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): BookMediaInfoQuery.MediaInfo {
       var wordUUid: String? = null
        var word: String? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // NullableStringAdapter maps a JSON null to Kotlin null instead of failing.
                0 -> wordUUid = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> word = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // No field is required, so no missingField check is needed; {} gives MediaInfo(null,
        // null).
        return BookMediaInfoQuery.MediaInfo(wordUUid, word)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookMediaInfoQuery.MediaInfo
    ) {
        // let shares the one adapter reference for both fields; the keys are always written in the
        // same order.
        NullableStringAdapter.let { adapter ->
            writer.name("wordUUid")
            adapter.toJson(writer, customScalarAdapters, value.wordUUid)

            writer.name("word")
            adapter.toJson(writer, customScalarAdapters, value.word)
        }
    }
}
