/*
 * Reads AssmtFluencyFragment.WarmUpContent with the same two-pass scheme as
 * TypenameAndFragmentAdapter. The first pass picks out __typename, then the reader is rewound so
 * FormattedTextAdapter can re-read the whole object into formattedTextFragment, which needs a
 * buffered reader. write emits __typename followed by the fragment's fields in the caller's
 * object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.Fragment

@Suppress("UNCHECKED_CAST")
object TypenameAndOtherFragmentAdapter : Adapter<AssmtFluencyFragment.WarmUpContent> {
  private val RESPONSE_KEYS: List<String> = listOf(
      "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssmtFluencyFragment.WarmUpContent {
    var typename: String? = null
    // Only index 0 is known, so the loop stops at the first result that is not __typename; other
    // fields are left for the fragment pass.
    while (true) {
      when (reader.selectName(RESPONSE_KEYS)) {
        0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // The fragment adapter reads the same object again from its start
    reader.rewind()
    val fragment = FormattedTextAdapter.fromJson(reader, customScalarAdapters)
    // Checked after the fragment read. missingField throws, so the constructor always receives a
    // non-null typename.
    if (typename == null) missingField(reader, "__typename")
    return AssmtFluencyFragment.WarmUpContent(
        typename,
        fragment
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: AssmtFluencyFragment.WarmUpContent)
      {
    write(writer, customScalarAdapters, value)
  }

  fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, `value`: AssmtFluencyFragment.WarmUpContent) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

    FormattedTextAdapter.toJson(writer, customScalarAdapters, value.formattedTextFragment)
  }
}
