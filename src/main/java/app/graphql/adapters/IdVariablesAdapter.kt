/*
 * Writes the single `id` variable of GetCyoaStorylineQuery as a JSON string under the `id` key.
 * The variable is emitted on every call.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.GetCyoaStorylineQuery

/** Writes GetCyoaStorylineQuery's `id` variable as a string. */
object IdVariablesAdapter {
    fun writeVariables(writer: JsonWriter, value: GetCyoaStorylineQuery, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // The name must come before the value, because JsonWriter pairs each value inside an
        // object with the preceding name.
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
    }
}
