/*
 * Writes the variables of the reset-password-by-token mutation as a single input field.
 * PasswordResetInputAdapter serializes its value, and obj() adds the object's braces.
 */
package app.graphql.adapters

import app.adapters.PasswordResetInputAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.ResetPasswordByTokenMutation

object SessionInputAdapter {
    fun writeInput(
        writer: JsonWriter,
        value: ResetPasswordByTokenMutation,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        writer.name("input")
        PasswordResetInputAdapter.obj().toJson(writer, customScalarAdapters, value.input)
    }
}
