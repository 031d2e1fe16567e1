/*
 * Reads a CreateBookCoverData.CoverURL by taking its __typename, rewinding, and passing the same
 * object to CoversAdapter for the covers part. CreateBookCoverDataAdapter calls it through
 * obj(true), and that buffering is what makes the rewind possible. write emits __typename and then
 * the covers fields into the object opened by the caller.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

@Suppress("UNCHECKED_CAST")
object TypenameAndStoryFragmentAdapter : Adapter<CreateBookCoverData.CoverURL> {
  private val RESPONSE_KEYS: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): CreateBookCoverData.CoverURL {
    var typename: String? = null
    // Only __typename is matched here; other fields are left for CoversAdapter after the rewind.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start
    reader.rewind()
    val fragment = CoversAdapter.fromJson(reader, customScalarAdapters)
    // Runs after the fragment read, so a CoversAdapter failure surfaces first. missingField
    // throws, which makes typename non-null below.
    if (typename == null) missingField(reader, "__typename")
    return CreateBookCoverData.CoverURL(
        typename,
        fragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: CreateBookCoverData.CoverURL)
      {
    write(writer, customScalarAdapters, value)
  }

  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: CreateBookCoverData.CoverURL) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    CoversAdapter.toJson(writer, customScalarAdapters, value.covers)
  }
}
