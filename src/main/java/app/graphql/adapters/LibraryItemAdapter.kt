/*
 * Converts a BookSearchQuery Node to and from JSON as its own __typename plus a fragment that
 * GenericLibraryItemAdapter reads from the same object. The reader must already be inside that
 * object and must support rewind, because both passes walk the same fields.
 */
package app.graphql.adapters

import app.graphql.adapter.GenericLibraryItemAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookSearchQuery.Node

object LibraryItemAdapter : Adapter<Node> {
  private val RESPONSE_KEYS = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Node {
    var __typename: String? = null
    while(true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The loop has consumed the fields, so rewinding to the object's start lets the fragment
    // adapter see every field, __typename included.
    reader.rewind()
    val genericLibraryItem =
        GenericLibraryItemAdapter.fromJson(reader, customScalarAdapters)

    return Node(
      __typename = __typename ?: missingField(reader, "__typename"),
      genericLibraryItem = genericLibraryItem
    )
  }

  @Suppress("LocalVariableName")
  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Node) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    GenericLibraryItemAdapter.toJson(writer,
        customScalarAdapters, value.genericLibraryItem)
  }
}
