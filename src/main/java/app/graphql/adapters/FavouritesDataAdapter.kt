/*
 * Maps the ChildTypeBooks part of FavoriteBooksQuery, an object whose one required key
 * "favouriteBooks" holds a single nested object rather than an array.
 * FavouritesDetailDataAdapterEdges reads and writes that nested object inside obj(), which opens
 * and closes the braces around it.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery

object FavouritesDataAdapter : Adapter<FavoriteBooksQuery.ChildTypeBooks> {
    private val RESPONSE_NAMES = listOf("favouriteBooks")

    override fun fromJson(
        reader: JsonReader, customScalarAdapters: CustomScalarAdapters
    ): FavoriteBooksQuery.ChildTypeBooks {
        // Stays null unless the key is read; missingField below then stops the parse, so a
        // returned ChildTypeBooks always carries a value.
        var _favouriteBooks: FavoriteBooksQuery.FavouriteBooks? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _favouriteBooks = FavouritesDetailDataAdapterEdges
                    .obj()
                    .fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        if (_favouriteBooks == null) {
            missingField(reader, "favouriteBooks")
        }

        return FavoriteBooksQuery.ChildTypeBooks(
            favouriteBooks = _favouriteBooks!!
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.ChildTypeBooks
    ) {
        // Writes the key, then the nested object; the caller must have opened the surrounding
        // object, as obj() does when this adapter is wrapped.
        writer.name("favouriteBooks")
        FavouritesDetailDataAdapterEdges
            .obj()
            .toJson(writer, customScalarAdapters, value.favouriteBooks)

    }
}
