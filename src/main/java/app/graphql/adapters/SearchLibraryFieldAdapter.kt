/*
 * Converts BookSearchQuery.Data, whose only field is the required searchLibraryV2 result, between
 * JSON and its Kotlin type. In both directions the field's object goes to LibraryItemsQueryAdapter
 * through an unbuffered obj(), so that adapter parses straight from the stream.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookSearchQuery

object SearchLibraryFieldAdapter : Adapter<BookSearchQuery.Data> {
    private val RESPONSE_NAMES = listOf("searchLibraryV2")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookSearchQuery.Data {
        var searchLibraryV2: BookSearchQuery.SearchLibraryV2? = null
        // No field other than searchLibraryV2 is collected, and the loop ends once selectName
        // stops returning 0.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> searchLibraryV2 = LibraryItemsQueryAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An absent field throws through missingField, so Data never carries a null result.
        if (searchLibraryV2 == null) {
            missingField(reader, "searchLibraryV2")
        }
        return BookSearchQuery.Data(
            searchLibraryV2
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookSearchQuery.Data) {
        writer.name("searchLibraryV2")
        LibraryItemsQueryAdapter.obj().toJson(writer, customScalarAdapters, value.searchLibraryV2)
    }
}
