/*
 * Writes a password change as two required strings, the new password and the old password, into a
 * GraphQL input object that the caller opens; reading one back throws.
 */
package app.adapters

import app.account.request.UpdatePasswordInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PasswordChangeAdapter : Adapter<UpdatePasswordInput> {
    /**
     * The throw has type Nothing, so it satisfies the declared return type.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): UpdatePasswordInput = throw IllegalStateException("Input type used in output position")

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: UpdatePasswordInput,
    ) {
        // Both fields are written on every call, because neither is optional.
        writer.name("password")
        StringAdapter.toJson(writer, customScalarAdapters, value.password)
        writer.name("oldPassword")
        StringAdapter.toJson(writer, customScalarAdapters, value.oldPassword)
    }
}
