/*
 * Converts the data of BooksValidQuery between JSON and Kotlin, and that data holds one required
 * "books" array. PermanentIdRefAdapter turns each element of the array into an object carrying a
 * permanentId. The shape matches the assignments adapter: list() iterates the array and obj()
 * frames each element.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BooksValidQuery

object BooksAdapter : Adapter<BooksValidQuery.Data> {
    private val RESPONSE_NAMES = listOf("books")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): BooksValidQuery.Data {
        var books: List<BooksValidQuery.Book>? = null

        // Keeps reading names until selectName returns anything but 0; a second "books" key would
        // overwrite the first result.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> books = PermanentIdRefAdapter
                    .obj()
                    .list()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // With no "books" key, missingField raises an error, so an empty array is accepted but an
        // absent one is not.
        if (books == null) {
            missingField(reader, "books")
        }

        return BooksValidQuery.Data(
            books = books!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BooksValidQuery.Data
    ) {
        writer.name("books")
        PermanentIdRefAdapter
            .obj()
            .list()
            .toJson(
                writer,
                customScalarAdapters,
                value.books
            )
    }
}
