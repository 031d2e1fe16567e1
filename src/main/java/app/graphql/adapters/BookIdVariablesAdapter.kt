/*
 * Writes the variables of RemoveAsFavoriteMutation: one "bookId" key with the mutation's bookId as
 * a JSON string, into an object the caller must already have opened.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.RemoveAsFavoriteMutation

object BookIdVariablesAdapter {
    fun writeBookId(writer: JsonWriter, value: RemoveAsFavoriteMutation,
                    customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("bookId")
        StringAdapter.toJson(writer, customScalarAdapters, value.bookId)
    }
}
