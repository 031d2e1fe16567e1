/*
 * Reads and writes the book features enum as a bare JSON string: fromJson passes the string to
 * fromRawValue, and toJson writes rawValue.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.BookFeatures

object BookFeaturesAdapter : Adapter<BookFeatures> {
    /**
     * A null string from the reader fails at the !! before fromRawValue is called.
     */
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): BookFeatures = BookFeatures.fromRawValue(reader.nextString()!!)

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookFeatures,
    ) {
        writer.value(value.rawValue)
    }
}
