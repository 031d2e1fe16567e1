/*
 * Serializes the built-in item enum as its raw string value and parses a JSON string back into the
 * enum through fromRawValue.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.BuiltInItem

object BuiltInItemAdapter : Adapter<BuiltInItem> {
    /**
     * Expects a string token; the !! rejects a null result with a NullPointerException.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BuiltInItem = BuiltInItem.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BuiltInItem,
    ) {
        // Writes the raw string, which is the form fromJson accepts.
        writer.value(value.rawValue)
    }
}
