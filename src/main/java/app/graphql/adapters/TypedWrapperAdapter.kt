/*
 * Reads and writes a DictionaryDataQuery Item, made of its __typename and a
 * DictionaryTabContentItemFragment taken from the same JSON object. fromJson scans the object for
 * __typename, rewinds, and passes the whole object to DictionaryTabContentItemFragmentAdapter;
 * toJson mirrors this by writing __typename and then the fragment's fields.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.DictionaryDataQuery.Item
import app.graphql.adapter.DictionaryTabContentItemFragment
import app.graphql.adapter.DictionaryTabContentItemFragmentAdapter

object TypedWrapperAdapter: Adapter<Item> {
  /**
   * selectName returns 0 for __typename, and any other key is passed over during the scan.
   */
  private val responseNames: List<String> = listOf("__typename")

  //region === Parse ===
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Item {
    var __typename_: String? = null
    var dictionaryTabContentItemFragment: DictionaryTabContentItemFragment? = null

    loop@while (true) {
      when (reader.selectName(
          responseNames
      )) {
        0 -> __typename_ = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The fragment is read from the start of the same object
    reader.rewind()
    // This read depends on the rewind above; without it the fragment adapter would start at the
    // end of the object.
    dictionaryTabContentItemFragment = DictionaryTabContentItemFragmentAdapter.fromJson(reader, customScalarAdapters)
    // A missing __typename throws through missingField, so an Item is never built without one.
    if (__typename_ == null) {
      missingField(reader, "__typename")
    }
    return Item(
        __typename = __typename_,
        dictionaryTabContentItemFragment = dictionaryTabContentItemFragment
    )
  }
  //endregion

  //region === Format ===
  override fun toJson(
      writer: JsonWriter,
      customScalarAdapters: CustomScalarAdapters,
      value: Item
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    DictionaryTabContentItemFragmentAdapter.toJson(
        writer = writer,
        customScalarAdapters = customScalarAdapters,
        value = value.dictionaryTabContentItemFragment
    )
  }
  //endregion
}
