package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

/**
 * Reads a favouriteBooks object into the edges property through FavouritesDetailEdgesAdapter.
 */
object FavouritesDetailDataAdapter : Adapter<FavoriteBooksQuery.FavouriteBooksOne> {
    private val RESPONSE_NAMES = listOf("favouriteBooks")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): FavoriteBooksQuery.FavouriteBooksOne {
        var favouriteBooks: FavoriteBooksQuery.Edges? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // The JSON name favouriteBooks and the property edges differ; toJson maps edges
                // back to favouriteBooks.
                0 -> favouriteBooks = FavouritesDetailEdgesAdapter
                    .obj()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // missingField throws, which is what makes the assertion below hold.
        if (favouriteBooks == null) {
            missingField(reader, "favouriteBooks")
        }

        return FavoriteBooksQuery.FavouriteBooksOne(
            edges = favouriteBooks!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.FavouriteBooksOne
    ) {
        writer.name("favouriteBooks")
        FavouritesDetailEdgesAdapter
            .obj()
            .toJson(writer, customScalarAdapters, value.edges)
    }
}
