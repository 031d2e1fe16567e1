/*
 * Maps one cover object between JSON and BookCompleteData.CoverURL2. It reads __typename itself
 * and reads the covers fragment from the same object through CoversAdapter. Its structure matches
 * RewardWrapperAdapter, which fills BookCompleteData.CoverURL instead.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object GamificationWrapperAdapter : Adapter<BookCompleteData.CoverURL2> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.CoverURL2 {
        var typename: String? = null

        // The first pass looks only for __typename. Any other result from selectName ends it.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.rewind()
        val covers = CoversAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws rather than returning, which lets typename be passed below as a
        // non-null String.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return BookCompleteData.CoverURL2(
            __typename = typename, covers = covers
        )
    }

    /**
     * There is no beginObject or endObject here, because the caller opens the object.
     * CoversAdapter appends its keys after __typename.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.CoverURL2) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        CoversAdapter.toJson(writer, customScalarAdapters, value.covers)
    }
}
