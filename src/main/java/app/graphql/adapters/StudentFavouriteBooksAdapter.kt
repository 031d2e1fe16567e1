/*
 * Reads and writes the StudentType fragment of FavoriteBooksQuery, which PersonUnionAdapter2 uses
 * when __typename is StudentType. Its only field, favouriteBooks, is a nested JSON object decoded
 * by EdgesListAdapter inside an obj() wrapper that handles that object's braces.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.FavoriteBooksQuery.FavouriteBooksTwo
import com.quasadex.shared.FavoriteBooksQuery.StudentTypeBooks

object StudentFavouriteBooksAdapter : Adapter<StudentTypeBooks> {
    private val RESPONSE_NAMES: List<String> = listOf("favouriteBooks")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StudentTypeBooks {
        var favouriteBooks: FavouriteBooksTwo? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> favouriteBooks = EdgesListAdapter.obj().fromJson(reader = reader, customScalarAdapters = customScalarAdapters)
                else -> break
            }
        }
        // An absent favouriteBooks key throws through missingField, so the model is built only
        // when a value is present.
        if (favouriteBooks == null) {
            missingField(reader, "favouriteBooks")
        }
        return StudentTypeBooks(favouriteBooks = favouriteBooks)
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: StudentTypeBooks
    ) {
        // Only the field is written, with no braces around this fragment, because it shares the
        // object the caller has opened.
        writer.name("favouriteBooks")
        EdgesListAdapter.obj().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.favouriteBooks)
    }
}
