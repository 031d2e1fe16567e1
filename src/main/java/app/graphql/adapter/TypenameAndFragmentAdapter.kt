/*
 * Reads an AssmtFluencyFragment.Content object in two passes and pairs the results in the model.
 * The first pass reads its __typename; after a rewind, FormattedTextAdapter reads the whole object
 * again. The rewind needs a buffered reader such as obj(true) supplies. write emits __typename and
 * then the fragment's output into the same object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

@Suppress("UNCHECKED_CAST")
object TypenameAndFragmentAdapter : Adapter<AssmtFluencyFragment.Content> {
  private val RESPONSE_KEYS: List<String> = listOf(
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssmtFluencyFragment.Content {
    var typename: String? = null
    // Only __typename is taken here. The loop ends at the first result that is not 0, leaving the
    // remaining fields to the fragment pass.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start
    reader.rewind()
    val fragment = FormattedTextAdapter.fromJson(reader, customScalarAdapters)
    // missingField throws. Because it runs after the fragment read, an error from
    // FormattedTextAdapter surfaces first.
    if (typename == null) missingField(reader, "__typename")
    return AssmtFluencyFragment.Content(
      typename,
      fragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: AssmtFluencyFragment.Content)
      {
    write(writer, customScalarAdapters, value)
  }

  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: AssmtFluencyFragment.Content) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    FormattedTextAdapter.toJson(writer, customScalarAdapters, value.formattedTextFragment)
  }
}
