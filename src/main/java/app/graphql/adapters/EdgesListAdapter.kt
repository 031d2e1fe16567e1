/*
 * Converts FavoriteBooksQuery.FavouriteBooksTwo, a connection object with one required edges
 * array, to and from JSON. Each array element is parsed and written by NodeWrapperAdapter3 wrapped
 * in obj(). A response lacking the edges field is rejected through missingField.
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

object EdgesListAdapter : Adapter<FavoriteBooksQuery.FavouriteBooksTwo> {
    private val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FavoriteBooksQuery.FavouriteBooksTwo {
        var edges: List<FavoriteBooksQuery.BookEdgeTwo>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() is unbuffered here, unlike the obj(true) used for the polymorphic
                // adapters, so each element is parsed straight from the stream.
                0 -> edges = NodeWrapperAdapter3.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Only a missing field lands here. An empty array yields an empty list and passes.
        if (edges == null) {
            missingField(reader, "edges")
        }
        return FavoriteBooksQuery.FavouriteBooksTwo(
            edges
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FavoriteBooksQuery.FavouriteBooksTwo) {
        writer.name("edges")
        NodeWrapperAdapter3.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
