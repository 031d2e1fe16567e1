/*
 * Writes the input property of a SendVerificationCodeMutation under the JSON key input. It
 * serialises the value with ConfigInputAdapter wrapped by obj(), so it appears as a nested JSON
 * object.
 */
package app.graphql.adapters

import app.adapters.ConfigInputAdapter
import com.quasadex.shared.SendVerificationCodeMutation
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object InputFieldWriter {
    fun writeInput(writer: JsonWriter, value: SendVerificationCodeMutation, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("input")
        ConfigInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }

}
