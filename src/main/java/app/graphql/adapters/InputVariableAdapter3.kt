/*
 * Writes the variables of ChangePasswordMutation as the single "input" entry, which
 * PasswordChangeAdapter serialises as a JSON object; the obj() wrapper adds that object's braces.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.adapters.PasswordChangeAdapter
import com.quasadex.shared.ChangePasswordMutation

object InputVariableAdapter3 {
    fun write(writer: JsonWriter, value: ChangePasswordMutation, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        writer.name("input")
        PasswordChangeAdapter.obj().toJson(writer = writer, customScalarAdapters = customScalarAdapters, value = value.input)
    }
}
