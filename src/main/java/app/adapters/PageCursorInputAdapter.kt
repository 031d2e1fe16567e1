/*
 * Writes the cursor fields of a PaginationData into a JSON object the caller has opened: after and
 * before as nullable strings, first and last as nullable ints. Each field is written only when its
 * Optional is Present, always in this fixed order, and decoding always throws.
 */
package app.adapters

import app.account.request.PaginationData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.present

object PageCursorInputAdapter : Adapter<PaginationData> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PaginationData {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PaginationData) {
    // Nothing here checks which combination of fields is set. For example, first Present(10) with
    // the rest Absent writes only first: 10, and a Present(null) field is written as null.
    if (value.after is Optional.Present) {
      writer.name("after")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.after)
    }
    if (value.before is Optional.Present) {
      writer.name("before")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.before)
    }
    if (value.first is Optional.Present) {
      writer.name("first")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.first)
    }
    if (value.last is Optional.Present) {
      writer.name("last")
      NullableIntAdapter.present().toJson(writer, customScalarAdapters, value.last)
    }
  }
}
