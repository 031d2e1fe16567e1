/*
 * Writes the optional `limit` variable of MyAiBooksQuery as a nullable integer, and only when a
 * value was supplied.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional.Present
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.quasadex.shared.MyAiBooksQuery

/** Writes MyAiBooksQuery's optional `limit` variable when it is present. */
object LimitVariablesAdapter {
    fun writeVariables(writer: JsonWriter, value: MyAiBooksQuery, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // An absent limit leaves the key out. Present(null) writes "limit": null, and Present(20)
        // writes "limit": 20.
        if (value.limit is Present) {
            writer.name("limit")
            NullableIntAdapter.present()
                .toJson(writer, customScalarAdapters, value.limit as Present<Int?>)
        }
    }
}
