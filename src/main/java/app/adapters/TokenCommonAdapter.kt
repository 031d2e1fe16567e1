/*
 * Writes an SSO teacher registration as a token, a provider and a nested common object. The
 * provider enum is written as its raw string by AuthProviderAdapter. common is written by
 * UserProfileInputAdapter wrapped in obj(), which opens and closes the nested object.
 */
package app.adapters

import app.account.request.SsoRegisterTeacher
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object TokenCommonAdapter : Adapter<SsoRegisterTeacher> {
    /**
     * Write-only; parsing always throws.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SsoRegisterTeacher {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SsoRegisterTeacher,
    ) {
        writer.name("token")
        StringAdapter.toJson(writer, customScalarAdapters, value.token)
        writer.name("provider")
        AuthProviderAdapter.toJson(writer, customScalarAdapters, value.provider)
        writer.name("common")
        // Without obj(), the profile fields would land directly in this object with no braces of
        // their own.
        UserProfileInputAdapter
            .obj()
            .toJson(writer, customScalarAdapters, value.common)
    }
}
