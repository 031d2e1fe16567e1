/*
 * Writes the variables of HomeDataQuery as JSON, where limit is an optional, nullable integer.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present
import com.quasadex.shared.HomeDataQuery

object LimitWriter {
    @Suppress(
        "NAME_SHADOWING",
        "UNCHECKED_CAST",
        "USELESS_CAST",
        "LocalVariableName"
    )
    fun write(
        writer: JsonWriter,
        value: HomeDataQuery,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // An absent limit writes no key at all. Present(null) writes "limit": null, and
        // Present(20) writes "limit": 20. This lets omitted and explicit null stay distinct in the
        // request.
        if (value.limit is Optional.Present) {
            writer.name("limit")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.limit)
        }
    }
}
