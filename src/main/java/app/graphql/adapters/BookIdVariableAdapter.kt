/*
 * Writes the bookId variable of AddAsFavoriteMutation as a JSON string field named bookId, and it
 * is the only variable this writer emits.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.AddAsFavoriteMutation

object BookIdVariableAdapter {
    fun write(writer: JsonWriter, value: AddAsFavoriteMutation, customScalarAdapters: CustomScalarAdapters, activeResponse: Boolean) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)

    }
}
