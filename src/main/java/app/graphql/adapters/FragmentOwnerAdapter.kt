/*
 * Builds a BookAttributesQuery.Node from an object that carries __typename plus the fields read by
 * CategoryInfoAdapter. It reads the object twice: once for the typename, then again from the start
 * for the fragment.
 */
package app.graphql.adapters

import app.graphql.adapter.CategoryInfoAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookAttributesQuery

@Suppress("NAME_SHADOWING")
object FragmentOwnerAdapter : Adapter<BookAttributesQuery.Node> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookAttributesQuery.Node {
    var typename: String? = null

    while(true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // rewind resets to the beginning of this object so CategoryInfoAdapter sees every field,
    // including ones passed over while looking for __typename. This depends on the caller handing
    // in a buffered reader.
    reader.rewind()
    val categoryInfo = CategoryInfoAdapter.fromJson(reader, customScalarAdapters)
    return BookAttributesQuery.Node(
      __typename = typename ?: missingField(reader, "__typename"),
      categoryInfo = categoryInfo
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookAttributesQuery.Node) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    // The fragment's fields are written into the same object after __typename, with no field name
    // of their own.
    CategoryInfoAdapter.toJson(writer, customScalarAdapters, value.categoryInfo)
  }
}
