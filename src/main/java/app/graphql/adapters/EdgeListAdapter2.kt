/*
 * Reads and writes the relatedBooks object of GetRelatedBooksQuery, whose only field is a required
 * edges array. Each element goes to NodeAdapter through obj(), which opens and closes the
 * element's braces without buffering, and list(), which walks the array.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.json.JsonReader
import com.quasadex.shared.GetRelatedBooksQuery
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object EdgeListAdapter2 : Adapter<GetRelatedBooksQuery.RelatedBooks> {
    private val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GetRelatedBooksQuery.RelatedBooks {
        var edges: List<GetRelatedBooksQuery.Edge>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> edges = NodeAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing edges key ends here; an empty array yields an empty list and is accepted.
        if (edges == null) missingField(reader, "edges")

        return GetRelatedBooksQuery.RelatedBooks(edges)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRelatedBooksQuery.RelatedBooks) {
        write(writer, customScalarAdapters, value)
    }


    /**
     * Writes only the name and value, so the caller must already have begun the enclosing object.
     */
    fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GetRelatedBooksQuery.RelatedBooks) {
        writer.name("edges")
        NodeAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
