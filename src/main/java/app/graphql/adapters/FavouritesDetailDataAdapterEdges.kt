/*
 * Decodes and encodes the favouriteBooks connection object, whose only read key is edges: a JSON
 * array whose elements each become an Edge through NodeOnlyAdapter, wrapped by obj() and list().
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
 * The "edges" list of a child's favouriteBooks connection; each element is parsed by NodeOnlyAdapter.
 */
object FavouritesDetailDataAdapterEdges : Adapter<FavoriteBooksQuery.FavouriteBooks> {
    private val RESPONSE_NAMES = listOf("edges")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FavoriteBooksQuery.FavouriteBooks {
        var edges: List<FavoriteBooksQuery.Edge>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> edges = NodeOnlyAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // edges is required, so an absent key goes to missingField, while an empty array is
        // accepted and yields an empty list.
        return FavoriteBooksQuery.FavouriteBooks(edges = edges ?: missingField(reader, "edges"))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FavoriteBooksQuery.FavouriteBooks) {
        writer.name("edges")
        // Writes the same single key that fromJson reads, with each edge written by
        // NodeOnlyAdapter.
        NodeOnlyAdapter.obj().list().toJson(writer, customScalarAdapters, value.edges)
    }
}
