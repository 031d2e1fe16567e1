/*
 * Reads and writes the single required numberOfTokens field as a TokenCount.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TokenCountAdapter : Adapter<TokenCount> {

    private val RESPONSE_NAMES = listOf("numberOfTokens")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): TokenCount {

        var numberOfTokens: Int? = null

        while (true) {

            when (reader.selectName(RESPONSE_NAMES)) {

                // IntAdapter is the non-null integer adapter, unlike the NullableIntAdapter used
                // for banner sizes.
                0 -> numberOfTokens = IntAdapter.fromJson(reader, customScalarAdapters)
                else -> break

            }
        }

        // An object without numberOfTokens, such as {}, fails here through missingField instead of
        // defaulting to 0.
        if (numberOfTokens == null) missingField(reader, "numberOfTokens")

        return TokenCount(
            numberOfTokens = numberOfTokens
        )

    }

    /**
     * Writes only the one field; with numberOfTokens 12 the object body is "numberOfTokens": 12.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: TokenCount) {

        writer.name("numberOfTokens")
        IntAdapter.toJson(writer, customScalarAdapters, value.numberOfTokens)


    }

}
