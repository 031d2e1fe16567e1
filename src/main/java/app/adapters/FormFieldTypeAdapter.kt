/*
 * Converts FormFieldType values to and from their raw JSON strings. Reading takes the next string
 * token and maps it through fromRawValue, and writing emits value.rawValue.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.FormFieldType

object FormFieldTypeAdapter : Adapter<FormFieldType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): FormFieldType {
    // The !! throws if nextString yields null, before fromRawValue is reached.
    val rawValue = reader.nextString()!!
    return FormFieldType.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: FormFieldType) {
    writer.value(value.rawValue)
  }
}
