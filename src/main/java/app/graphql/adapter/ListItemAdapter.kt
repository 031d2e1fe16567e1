/*
 * Reads and writes DictionaryListFragment.ListItem, whose only field is an optional items list.
 * NumberedListItemAdapter parses or writes each entry through the obj, nullable and list wrappers.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object ListItemAdapter : Adapter<DictionaryListFragment.ListItem> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryListFragment.ListItem {
        // items has no missingField check, so an absent key leaves it null: {} gives
        // ListItem(items = null). A list such as [{...}, null] keeps the null entry.
        var items: List<DictionaryListFragment.Item?>? = null
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                // Read right to left: nullable list of nullable entries, each parsed as an object
                // by NumberedListItemAdapter; obj(true) buffers the object so NumberedListItemAdapter can rewind.
                0 -> items = NumberedListItemAdapter.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return DictionaryListFragment.ListItem(
            items = items
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryListFragment.ListItem) {
        writer.name("items")
        // Writing uses the same wrapper chain as reading, so a null list is written as JSON null
        // and each entry goes through NumberedListItemAdapter.
        NumberedListItemAdapter.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES: List<String> = listOf("items")
}
