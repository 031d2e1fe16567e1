/*
 * Maps the auth provider enum to and from its raw string value in GraphQL JSON, so the enum can be
 * read from and written to a scalar field.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.AuthProvider

object AuthProviderAdapter : Adapter<AuthProvider> {
    /**
     * If nextString gives back null, the !! fails with a NullPointerException before fromRawValue
     * is reached.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): AuthProvider = AuthProvider.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AuthProvider,
    ) {
        // Writes the enum's raw value as a plain JSON string.
        writer.value(value.rawValue)
    }
}
