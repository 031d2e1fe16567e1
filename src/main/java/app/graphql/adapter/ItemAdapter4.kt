/*
 * Decodes and encodes a DictionaryItem, which pairs the object's __typename with a fragment read
 * from the same object by DictionaryContentAdapter. fromJson first scans for __typename, rewinds,
 * and hands the whole object to the fragment adapter; toJson writes __typename and then lets the
 * fragment adapter add its own fields, producing one flat object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ItemAdapter4 : Adapter<DictionaryContentBulletedListFragment.DictionaryItem> {
  private val RESPONSE_NAMES = listOf("__typename")

  override fun fromJson(
    reader: com.apollographql.apollo.api.json.JsonReader,
    customScalarAdapters: CustomScalarAdapters
  ): DictionaryContentBulletedListFragment.DictionaryItem {
    var typename: String? = null
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 ->
          typename = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }
    // Go back to the start of the object so the fragment adapter reads it again
    reader.rewind()
    val flatFragment =
      DictionaryContentAdapter.fromJson(reader, customScalarAdapters)
    // This check runs only after the fragment adapter has read the object, so an object without
    // __typename still passes through DictionaryContentAdapter before failing.
    if (typename == null) missingField(reader, "__typename")
    return DictionaryContentBulletedListFragment.DictionaryItem(typename, flatFragment)
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: DictionaryContentBulletedListFragment.DictionaryItem
  ) {
    writer.name("__typename")
    StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
    DictionaryContentAdapter.toJson(writer, customScalarAdapters, value.dictionaryTabContentItemFlatFragment)
  }
}
