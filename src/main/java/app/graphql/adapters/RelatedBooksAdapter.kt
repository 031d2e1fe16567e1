/*
 * Converts the OnStudioLibraryBook part of GetRelatedBooksQuery between JSON and its model, which
 * holds an optional relatedBooks object read and written through EdgeListAdapter2. A response
 * without the relatedBooks key, or with null there, yields a model whose relatedBooks is null
 * rather than an error.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetRelatedBooksQuery

object RelatedBooksAdapter : Adapter<GetRelatedBooksQuery.OnStudioLibraryBook> {
    private val responseNames =
        listOf(
            "relatedBooks",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetRelatedBooksQuery.OnStudioLibraryBook {
        var relatedBooks: GetRelatedBooksQuery.RelatedBooks? = null
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                // obj() runs EdgeListAdapter2 inside the nested object's braces, and nullable()
                // passes a JSON null through as null.
                0 -> relatedBooks = EdgeListAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return GetRelatedBooksQuery.OnStudioLibraryBook(
            relatedBooks = relatedBooks,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetRelatedBooksQuery.OnStudioLibraryBook,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetRelatedBooksQuery.OnStudioLibraryBook,
    ) {
        writer.name("relatedBooks")
        // A null relatedBooks is written back as an explicit JSON null.
        EdgeListAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.relatedBooks)

    }
}
