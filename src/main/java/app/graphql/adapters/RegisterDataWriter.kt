/*
 * Writes the variables of RegisterConsumerMutation as JSON, where registerData is an input object
 * serialised by EmailSignUpInputAdapter.
 */
package app.graphql.adapters

import app.adapters.EmailSignUpInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.RegisterConsumerMutation

object RegisterDataWriter {
    @Suppress(
        "NAME_SHADOWING",
        "UNCHECKED_CAST",
        "USELESS_CAST",
        "LocalVariableName"
    )
    fun write(
        writer: JsonWriter,
        value: RegisterConsumerMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        writer.name("registerData")
        // obj() opens and closes a nested JSON object around EmailSignUpInputAdapter's fields,
        // giving {"registerData": {...}} rather than loose top-level keys.
        EmailSignUpInputAdapter.obj().toJson(
            writer = writer,
            customScalarAdapters = customScalarAdapters,
            value = value.registerData
        )
    }
}
