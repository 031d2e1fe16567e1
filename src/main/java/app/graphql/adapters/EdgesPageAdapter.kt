/*
 * Reads the single edges field of the connection object and requires it, throwing through
 * missingField when the field never appears, and toJson writes the same field back. In both
 * directions, each array entry goes through NodeHolderAdapter wrapped in an unbuffered obj().
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

/**
 * Holds the "edges" list of a second FavoriteBooksQuery connection, kept apart from
 * EdgesListAdapter because its elements are BookEdgeThree, parsed by NodeHolderAdapter.
 */
object EdgesPageAdapter : Adapter<FavoriteBooksQuery.FavouriteBooksThree> {
    private val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FavoriteBooksQuery.FavouriteBooksThree {
        var edges: List<FavoriteBooksQuery.BookEdgeThree>? = null
        // selectName yields 0 only for "edges". Any other result ends the loop, so edges stays
        // null if the field is absent.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> edges = NodeHolderAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        if (edges == null) {
            missingField(reader, "edges")
        }
        return FavoriteBooksQuery.FavouriteBooksThree(
            edges
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FavoriteBooksQuery.FavouriteBooksThree) {
        // The list adapter takes a non-null list, so an empty list is written as an empty array.
        writer.name("edges")
        NodeHolderAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
