/*
 * Reads and writes the Node of MyAiBooksQuery, made of __typename plus the fields of a book cover
 * fragment kept in the same object. fromJson takes __typename on a first pass, rewinds, and lets
 * BookCoverDataAdapter read the fragment. writeValue writes __typename and then the fragment
 * fields.
 */
package app.graphql.adapters

import app.graphql.adapter.BookCoverDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.MyAiBooksQuery

object TypedFragmentAdapter : Adapter<MyAiBooksQuery.Node> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MyAiBooksQuery.Node
  ) {
    writeValue(writer, customScalarAdapters, value)
  }

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      MyAiBooksQuery.Node {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment reads its fields from the start of the same object.
    reader.rewind()
    // The fragment is read before the __typename check, so when __typename is absent missingField
    // is reached only after BookCoverDataAdapter has gone through the object.
    val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)
    if(typename == null) {
      missingField(reader, "__typename")
    }
    return MyAiBooksQuery.Node(
        __typename = typename, bookCoverData = bookCoverData
    )
  }

  fun writeValue(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    `value`: MyAiBooksQuery.Node
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment writes its fields with no key of its own, straight after __typename in the same
    // object.
    BookCoverDataAdapter.write(writer, customScalarAdapters, value.bookCoverData)
  }
}
