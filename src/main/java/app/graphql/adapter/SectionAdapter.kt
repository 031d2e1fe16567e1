/*
 * Converts a DictionaryContentBulletedListFragment to and from JSON, with an optional header and a
 * required list of items. fromJson reads both fields in any order and hands each list element to
 * ItemsAdapter; toJson writes header and then the list.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object SectionAdapter :
    Adapter<DictionaryContentBulletedListFragment> {
  private val RESPONSE_FIELDS = listOf("header", "listItems")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): DictionaryContentBulletedListFragment {
    var header: String? = null
    var listItems: List<DictionaryContentBulletedListFragment.DictionaryListItem>? = null
    while(true) {
      when (reader.selectName(RESPONSE_FIELDS)) {
        0 -> header =
            NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // obj() has each element read as its own JSON object and list() reads the enclosing array,
        // so an empty array gives an empty list rather than a missing field.
        1 -> listItems =
            ItemsAdapter.obj().list()
                .fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // A header that is absent or null simply stays null, but an absent listItems throws through
    // missingField.
    if (listItems == null) missingField(reader, "listItems")
    return DictionaryContentBulletedListFragment(
      header = header,
      listItems = listItems
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: DictionaryContentBulletedListFragment
  ) {
    writer.name("header")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.header)
    writer.name("listItems")
    ItemsAdapter.obj().list()
        .toJson(writer, customScalarAdapters, value.listItems)
  }
}
