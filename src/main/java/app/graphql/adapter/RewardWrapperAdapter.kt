/*
 * Converts one cover object between JSON and BookCompleteData.CoverURL. It reads __typename
 * directly, then rewinds and reads the covers fragment through CoversAdapter. It matches
 * GamificationWrapperAdapter line for line apart from the target class.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object RewardWrapperAdapter : Adapter<BookCompleteData.CoverURL> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.CoverURL {
        var typename: String? = null

        // Only __typename is matched; any other selectName result ends the first pass.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.rewind()
        val covers = CoversAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws rather than returning, which lets typename be used as non-null
        // below.
        if (typename == null) {
            missingField(reader, "__typename")
        }
        return BookCompleteData.CoverURL(
            __typename = typename, covers = covers
        )
    }

    /**
     * Writes __typename and then the covers fields into one object that the caller opens.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.CoverURL) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        CoversAdapter.toJson(writer, customScalarAdapters, value.covers)
    }
}
