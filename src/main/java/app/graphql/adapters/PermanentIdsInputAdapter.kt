/*
 * Writes the variables of BooksValidQuery as one "permanentIds" entry holding a JSON array of
 * strings; an empty list is written as an empty array.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.quasadex.shared.BooksValidQuery

object PermanentIdsInputAdapter {
    fun write(writer: JsonWriter, value: BooksValidQuery, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("permanentIds")
        StringAdapter.list().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.permanentIds)
    }
}
