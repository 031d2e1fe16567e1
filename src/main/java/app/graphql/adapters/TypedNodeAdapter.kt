/*
 * Converts a home-query node to and from Node. It scans for __typename, rewinds, and lets
 * BookCoverDataAdapter parse the entire object into bookCoverData. toJson mirrors this, writing
 * __typename before the cover fields into the same caller-opened object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.HomeDataQuery.Node
import app.graphql.adapter.BookCoverDataAdapter

object TypedNodeAdapter : Adapter<Node> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Node {
    var __typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The rewind is unconditional: every node, of any __typename, is read as book cover data from
    // its first field.
    reader.rewind()
    val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)

    // A missing __typename is reported only after BookCoverDataAdapter has finished reading.
    return Node(
      __typename = __typename ?: missingField(reader, "__typename"),
      bookCoverData = bookCoverData
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: Node
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
  }
}
