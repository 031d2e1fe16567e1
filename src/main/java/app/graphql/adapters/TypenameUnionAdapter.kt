/*
 * Converts a related-book node of GetRelatedBooksQuery between JSON and Node, which is made of
 * __typename plus the BookCoverData fragment. fromJson reads __typename in a first pass, rewinds,
 * and lets BookCoverDataAdapter read the fragment from the same object. writeTo emits __typename
 * and then the fragment's output, with no name of its own.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.GetRelatedBooksQuery
import app.graphql.adapter.BookCoverData
import app.graphql.adapter.BookCoverDataAdapter

object TypenameUnionAdapter : Adapter<GetRelatedBooksQuery.Node> {
    private val responseNames =
        listOf(
            "__typename",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): GetRelatedBooksQuery.Node {
        var __typename: String? = null
        // This pass looks only for __typename. Any other selectName result ends it, and the keys
        // it leaves behind are reached again after the rewind.
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // The fragment fields are read from the start of the same object
        reader.rewind()
        val bookCoverData: BookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)

        // The __typename check comes after the fragment is read, so a node without __typename
        // still runs BookCoverDataAdapter before missingField throws.
        return GetRelatedBooksQuery.Node(
            __typename ?: missingField(reader, "__typename"),
            bookCoverData,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetRelatedBooksQuery.Node,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GetRelatedBooksQuery.Node,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
    }
}
