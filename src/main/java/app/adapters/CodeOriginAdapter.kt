/*
 * Converts the code-origin enum between its raw string and its enum value; CodeWithOriginAdapter
 * calls toJson here to write the origin field of a login request.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.SkolonCodeOrigin

object CodeOriginAdapter : Adapter<SkolonCodeOrigin> {
    /**
     * A null result from nextString fails at the !! with a NullPointerException.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): SkolonCodeOrigin = SkolonCodeOrigin.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: SkolonCodeOrigin,
    ) {
        writer.value(value.rawValue)
    }
}
