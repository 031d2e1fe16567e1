/*
 * Serializes the magic-link mutation's variables as one input entry; SendEmailInputAdapter,
 * wrapped in obj(), writes instance.input as a braced JSON object.
 */
package app.graphql.adapters

import app.adapters.SendEmailInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GetMagicLinkMutation

object InputWriter {
    fun write(writer: JsonWriter, instance: GetMagicLinkMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("input")
        SendEmailInputAdapter.obj().toJson(writer, customScalarAdapters, instance.input)
    }
}
