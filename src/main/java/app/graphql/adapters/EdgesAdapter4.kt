/*
 * Converts the favourite-books FavouriteBooksOne object, which holds only a required edges list,
 * between JSON and Kotlin. fromJson reads the array through NodeAdapter3 element by element and
 * throws if the key is absent. writeValue emits the list back with the same adapter chain.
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

object EdgesAdapter4 : Adapter<FavoriteBooksQuery.FavouriteBooksOne> {
    private val RESPONSE_NAMES = listOf<String>(
        "edges",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.FavouriteBooksOne
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): FavoriteBooksQuery.FavouriteBooksOne {
        var edges: List<FavoriteBooksQuery.BookEdgeOne>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // No nullable() wraps the list, so the array itself may not be JSON null. obj() is
                // unbuffered, so NodeAdapter3 reads each element once without rewinding.
                0 -> edges = NodeAdapter3.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

       // An absent "edges" key ends up here, and missingField throws an error naming it.
       checkNotNull(edges) {
            missingField(
                reader,
                "edges"
            )
        }
        return FavoriteBooksQuery.FavouriteBooksOne(edges)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: FavoriteBooksQuery.FavouriteBooksOne
    ) {
        // The name comes first and then the array; the enclosing object is opened by the caller.
        writer.name("edges")
        NodeAdapter3.obj().list().toJson(writer, customScalarAdapters,
            value.edges)
    }
}
