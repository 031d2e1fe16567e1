/*
 * Reads and writes the bookByPermanentId object of BookMediaInfoQuery, whose only field
 * bookExtendedInfo is a list of objects parsed by RawTextMediaAdapter. There is no missingField
 * check, so an absent key leaves the field null instead of failing.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookMediaInfoQuery

public object BookExtendedInfoAdapter : Adapter<BookMediaInfoQuery.BookByPermanentId> {
    private val RESPONSE_NAMES: List<String> = listOf("bookExtendedInfo")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            BookMediaInfoQuery.BookByPermanentId {
        var bookExtendedInfo: List<BookMediaInfoQuery.BookExtendedInfo?>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The adapter chain reads from the inside out: each element is an object, each
                // element may be null, the elements form an array, and the array itself may be
                // null. For example, [null, {...}] gives a two-entry list whose first entry is
                // null.
                0 -> bookExtendedInfo =
                        RawTextMediaAdapter.obj().nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        return BookMediaInfoQuery.BookByPermanentId(
                bookExtendedInfo = bookExtendedInfo
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: BookMediaInfoQuery.BookByPermanentId,
    ) {
        // The key is always written, so a null list produces "bookExtendedInfo": null rather than
        // omitting the key.
        writer.name("bookExtendedInfo")
        RawTextMediaAdapter.obj().nullable().list().nullable().toJson(writer, customScalarAdapters, value.bookExtendedInfo)
    }
}
