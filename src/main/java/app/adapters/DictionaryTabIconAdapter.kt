/*
 * Both directions go through rawValue, so the JSON holds only the enum's raw string.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.DictionaryTabIcon

/**
 * Converts the dictionary tab icon enum to and from its raw JSON string.
 */
object DictionaryTabIconAdapter : Adapter<DictionaryTabIcon> {
    /**
     * A JSON null fails the non-null assertion before fromRawValue is reached.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DictionaryTabIcon = DictionaryTabIcon.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryTabIcon,
    ) {
        // Writes a bare value; the caller writes the field name first.
        writer.value(value.rawValue)
    }
}
