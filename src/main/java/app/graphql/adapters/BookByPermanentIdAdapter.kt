/*
 * Maps the data of the book media info query to and from JSON. Its one field, bookByPermanentId,
 * may be null, and the nested object is delegated to BookExtendedInfoAdapter. Reading runs no
 * missing-field check, so an absent key and an explicit JSON null both give Data(null). Writing
 * always emits the key, with null when there is no book.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookMediaInfoQuery

object BookByPermanentIdAdapter : Adapter<BookMediaInfoQuery.Data> {
     private val RESPONSE_NAMES = listOf<String>(
        "bookByPermanentId",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookMediaInfoQuery.Data
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): BookMediaInfoQuery.Data {
          var bookByPermanentId: BookMediaInfoQuery.BookByPermanentId? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // nullable() turns a JSON null into Kotlin null before obj() would try to open an
                // object. obj() is unbuffered here, so the nested adapter reads the object in a
                // single pass.
                0 -> bookByPermanentId = BookExtendedInfoAdapter.obj().nullable().fromJson(reader,
                    customScalarAdapters)
                else -> break
            }
        }

        return BookMediaInfoQuery.Data(bookByPermanentId)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookMediaInfoQuery.Data
    ) {
        writer.name("bookByPermanentId")
        // The key is written even when the value is null, so the JSON always carries
        // "bookByPermanentId".
        BookExtendedInfoAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.bookByPermanentId)
    }
}
