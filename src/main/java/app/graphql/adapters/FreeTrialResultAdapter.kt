/*
 * Reads and writes the startFreeTrial object of the free-trial mutation, which carries one
 * required boolean, result. FreeTrialResponseAdapter wraps this adapter with obj(), so it handles
 * only the field inside the braces.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.MarkFreeTrialAsStarted.StartFreeTrial

object FreeTrialResultAdapter: Adapter<StartFreeTrial> {
    private val RESPONSE_NAMES = listOf("result")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StartFreeTrial {
        var result: Boolean? = null
        // Anything selectName returns other than 0 stops the loop.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> result = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws, so StartFreeTrial is never built with a missing result.
        result ?: missingField(reader, "result")
        return StartFreeTrial(result)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StartFreeTrial) {
        writer.name("result")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.result)
    }
}
