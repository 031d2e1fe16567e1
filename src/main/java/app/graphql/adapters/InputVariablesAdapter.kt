/*
 * Writes the optional `input` variable of ClassLinkSignInMutation, encoded by
 * ClasslinkCodeInputAdapter. The key is left out entirely when no value was given.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional.Present
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.adapters.ClasslinkCodeInputAdapter
import com.quasadex.shared.ClassLinkSignInMutation

/** Wires ClasslinkCodeInputAdapter into ClassLinkSignInMutation's `input` variable when it is present. */
object InputVariablesAdapter {
    fun writeVariables(writer: JsonWriter, value: ClassLinkSignInMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // An absent input writes nothing, so the request carries no `input` key. Present(null)
        // still writes the key with a JSON null, because present() unwraps the holder and
        // nullable() handles the null.
        if (value.input is Present) {
            writer.name("input")
            ClasslinkCodeInputAdapter.obj().nullable().present()
                .toJson(writer, customScalarAdapters, value.input)
        }
    }
}
