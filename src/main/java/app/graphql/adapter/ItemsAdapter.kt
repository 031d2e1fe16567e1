/*
 * Reads and writes the bulleted-list item object, whose only field, items, is a nullable list of
 * nullable item objects. fromJson loops over field names, keeping the items value until selectName
 * reports no further match. toJson writes the same name and hands each element to ItemAdapter4.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object ItemsAdapter : Adapter<DictionaryContentBulletedListFragment.DictionaryListItem> {
  private val RESPONSE_NAMES = listOf("items")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryContentBulletedListFragment.DictionaryListItem {
    var _items: List<DictionaryContentBulletedListFragment.DictionaryItem?>? = null
    outer@while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        // obj(true) buffers each item object before its adapter parses it. An absent items field
        // leaves _items null, which the outer nullable wrapper accepts.
        0 -> _items = ItemAdapter4.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
        else -> break@outer
      }
    }
    return DictionaryContentBulletedListFragment.DictionaryListItem(
      items = _items
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryContentBulletedListFragment.DictionaryListItem) {
    writer.name("items")
    ItemAdapter4.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
  }
}
