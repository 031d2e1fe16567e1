/*
 * Reads and writes the data of BookActivePagesMutation, whose only field, bookActivePagesV2, is
 * required. In both directions the nested object is handed to SuccessResultAdapter inside obj().
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.BookActivePagesMutation.BookActivePagesV2
import com.quasadex.shared.BookActivePagesMutation.Data

object BookActivePagesV2DataAdapter : Adapter<Data> {

  private val responseNames = listOf(
      "bookActivePagesV2"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
    var bookActivePagesV2: BookActivePagesV2? = null
    // Index 0 is the position of "bookActivePagesV2" in responseNames.
    while (true) {
      when (reader.selectName(responseNames)) {
        0 -> bookActivePagesV2 = SuccessResultAdapter.obj().fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // If the loop ended without index 0 ever matching, missingField throws rather than returning
    // Data with an absent result.
    return Data(
        bookActivePagesV2 = bookActivePagesV2 ?: missingField(reader, "bookActivePagesV2")
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Data,
  ) {
    writer.name("bookActivePagesV2")
    SuccessResultAdapter.obj().toJson(writer, customScalarAdapters, value.bookActivePagesV2)
  }
}
