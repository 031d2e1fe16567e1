/*
 * Maps LibraryContentType to and from raw JSON strings. fromJson passes the next string token to
 * fromRawValue, and toJson writes rawValue as a bare value with no field name.
 */
package app.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.quasadex.shared.type.LibraryContentType

object LibraryContentTypeAdapter : Adapter<LibraryContentType> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): LibraryContentType {
    val rawValue = reader.nextString()!!
    return LibraryContentType.fromRawValue(rawValue)
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: LibraryContentType) {
    writer.value(value.rawValue)
  }
}
