/*
 * Writes an SSO pre-registration as a token string and a provider enum, the same first two fields
 * that TokenCommonAdapter writes, but with no common profile object.
 */
package app.adapters

import app.account.request.SsoPreRegisterTeacher
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object TokenProviderAdapter : Adapter<SsoPreRegisterTeacher> {
    /**
     * Throws on every call, because this input is only written.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SsoPreRegisterTeacher {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SsoPreRegisterTeacher,
    ) {
        writer.name("token")
        StringAdapter.toJson(writer, customScalarAdapters, value.token)
        writer.name("provider")
        // The provider is written as the enum's raw string by AuthProviderAdapter.
        AuthProviderAdapter.toJson(writer, customScalarAdapters, value.provider)
    }
}
