/*
 * Serializes the permanentIds property of the book cover details query as a JSON array of strings,
 * under its own name, inside an object the caller has already opened.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.quasadex.shared.BookCoverDetailsQuery

object PermanentIdsWriter {
    // Writes the query's permanentIds list
    fun writePermanentIds(writer: JsonWriter, value: BookCoverDetailsQuery, 
                         customScalarAdapters: CustomScalarAdapters, booksOnly: Boolean) {
        writer.name("permanentIds")
        StringAdapter.list().toJson(writer, customScalarAdapters, value.permanentIds)
    }
}
