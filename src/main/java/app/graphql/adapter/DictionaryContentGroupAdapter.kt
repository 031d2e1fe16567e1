/*
 * Maps a JSON object whose items array holds dictionary entries to DictionaryContentGroupFragment
 * and back, and hands each entry to DictionaryItemAdapter.
 */
package app.graphql.adapter

import app.graphql.adapter.DictionaryContentGroupFragment.Item
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object DictionaryContentGroupAdapter: Adapter<DictionaryContentGroupFragment> {

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): DictionaryContentGroupFragment {
        var items: List<Item>? = null
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                // obj(true) buffers each array element before DictionaryItemAdapter reads it,
                // which lets that adapter rewind inside the element. list() reads a JSON array
                // into a non-null list of Items.
                0 -> items = DictionaryItemAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // An object with no items field throws through missingField, while an empty array gives an
        // empty list.
        return DictionaryContentGroupFragment(
            items = items ?: missingField(reader, "items")
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryContentGroupFragment
    ) {
        writer.name("items")
        DictionaryItemAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
