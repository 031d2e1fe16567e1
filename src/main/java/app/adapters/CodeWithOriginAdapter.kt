/*
 * Writes a login request's code and origin as the fields of a GraphQL input object; the braces
 * around them are left to the caller.
 */
package app.adapters

import app.account.request.SkolonLoginRequest
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object CodeWithOriginAdapter : Adapter<SkolonLoginRequest> {
    /**
     * This adapter only writes, so reading always throws IllegalStateException.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SkolonLoginRequest {
        throw IllegalStateException("Input type used in output position")
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SkolonLoginRequest,
    ) {
        writer.name("code")
        StringAdapter.toJson(writer, customScalarAdapters, value.code)
        writer.name("origin")
        // The origin goes through CodeOriginAdapter, which writes the enum's raw string.
        CodeOriginAdapter.toJson(writer, customScalarAdapters, value.origin)
    }
}
