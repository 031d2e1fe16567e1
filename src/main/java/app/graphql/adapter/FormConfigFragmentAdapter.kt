/*
 * Reads and writes FormConfigFragment as an object with an items array and __typename. Both keys
 * are required on read; on write they come out in that order.
 */
package app.graphql.adapter

import com.quasadex.shared.type.FormFieldType
import app.adapters.FormFieldTypeAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField

object FormConfigFragmentAdapter : Adapter<FormConfigFragment> {
  private val RESPONSE_NAMES = listOf(
    "items",
    "__typename"
  )

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      FormConfigFragment {
    var items: List<FormFieldType>? = null
    var typename: String? = null

    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // list() reads a JSON array and passes each element to FormFieldTypeAdapter; an empty
        // array yields an empty list, which passes the check below.
        0 -> items =
          FormFieldTypeAdapter.list().fromJson(reader,
              customScalarAdapters)
        1 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // missingField does not return, which lets items and typename be passed on as non-null.
    if (items == null) missingField(reader, "items")
    if (typename == null) missingField(reader, "__typename")
    return FormConfigFragment(items, typename)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: FormConfigFragment
  ) {
    writer.name("items")
    // The same list wrapper is used for writing, so items come out as an array in list order.
    FormFieldTypeAdapter.list().toJson(writer, customScalarAdapters,
        value.items)
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
  }
}
