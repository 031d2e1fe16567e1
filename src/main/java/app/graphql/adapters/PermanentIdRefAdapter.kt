/*
 * Reads or writes one element of the books array of BooksValidQuery: a single required string
 * "permanentId", without the braces, which BooksAdapter adds through obj().
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BooksValidQuery

object PermanentIdRefAdapter : Adapter<BooksValidQuery.Book> {
    private val RESPONSE_NAMES = listOf("permanentId")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): BooksValidQuery.Book {
        // Starts null; if the loop ends without a "permanentId" key, missingField stops the read
        // with an error naming it.
        var permanentId: String? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // RESPONSE_NAMES has only index 0, so this is the only value the adapter reads.
                0 -> permanentId = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        if (permanentId == null) {
            missingField(reader, "permanentId")
        }

        return BooksValidQuery.Book(
            permanentId = permanentId!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BooksValidQuery.Book
    ) {
        writer.name("permanentId")
        StringAdapter.toJson(writer, customScalarAdapters, value.permanentId)
    }
}
