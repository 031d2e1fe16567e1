/*
 * Turns the text size enum into its raw string for GraphQL JSON, and parses such a string back
 * with fromRawValue.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.TextSize

object TextSizeAdapter : Adapter<TextSize> {
    /**
     * A null from nextString fails at the !! with a NullPointerException.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): TextSize = TextSize.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: TextSize,
    ) {
        writer.value(value.rawValue)
    }
}
