/*
 * Serves as the parent counterpart of the child favourites adapter. It uses the same single
 * "favouriteBooks" key, but the result is typed as ParentTypeBooks and EdgesAdapter4 parses the
 * value into FavouriteBooksOne. Both directions wrap EdgesAdapter4 in obj(), so reading and
 * writing keep the nested object in its own braces.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

/**
 * Reads the favouriteBooks object of a parent through EdgesAdapter4.
 */
object FavouritesDetailDataAdapter : Adapter<FavoriteBooksQuery.ParentTypeBooks> {
    /**
     * The only name selectName can match here; any other result ends the loop.
     */
    private val RESPONSE_NAMES = listOf("favouriteBooks")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): FavoriteBooksQuery.ParentTypeBooks {
        var favouriteBooks: FavoriteBooksQuery.FavouriteBooksOne? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> favouriteBooks = EdgesAdapter4
                    .obj()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // An absent key raises an error through missingField rather than returning a
        // ParentTypeBooks with a null field.
        if (favouriteBooks == null) {
            missingField(reader, "favouriteBooks")
        }

        return FavoriteBooksQuery.ParentTypeBooks(
            favouriteBooks = favouriteBooks!!,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.ParentTypeBooks
    ) {
        // Uses the same key and adapter chain as fromJson, so the written JSON has the shape
        // fromJson expects.
        writer.name("favouriteBooks")
        EdgesAdapter4
            .obj()
            .toJson(writer, customScalarAdapters, value.favouriteBooks)
    }
}
