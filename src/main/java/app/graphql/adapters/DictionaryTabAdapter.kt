/*
 * Converts one tab of the dictionary data query between JSON and DictionaryDataQuery.Tab, and
 * icon, title and items are all required. fromJson collects the three fields in whatever order
 * they arrive and then checks each, while toJson writes them in the fixed order icon, title,
 * items. The icon goes through DictionaryTabIconAdapter, and each list element goes through a
 * buffered TypedWrapperAdapter.
 */
package app.graphql.adapters

import app.adapters.DictionaryTabIconAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.DictionaryDataQuery
import com.quasadex.shared.type.DictionaryTabIcon

object DictionaryTabAdapter : Adapter<DictionaryDataQuery.Tab> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryDataQuery.Tab {
        var _icon: DictionaryTabIcon? = null
        var _title: String? = null
        var _items: List<DictionaryDataQuery.Item>? = null
        while (true) {
            // Each selectName result is the field's index in RESPONSE_NAMES. So input ordered
            // title, icon, items runs branches 1, 0, 2 and still fills all three.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> _icon = DictionaryTabIconAdapter.fromJson(reader, customScalarAdapters)
                1 -> _title = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> _items = TypedWrapperAdapter.obj(true).list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Each required field is checked in turn, and the first absent one stops parsing through
        // missingField. An empty items array gives an empty list, which passes its check.
        if (_icon == null) {
            missingField(reader, "icon")
        }
        if (_title == null) {
            missingField(reader, "title")
        }
        if (_items == null) {
            missingField(reader, "items")
        }
        return DictionaryDataQuery.Tab(
            icon = _icon,
            title = _title,
            items = _items
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryDataQuery.Tab) {
        writer.name("icon")
        DictionaryTabIconAdapter.toJson(writer, customScalarAdapters, value.icon)
        writer.name("title")
        StringAdapter.toJson(writer, customScalarAdapters, value.title)
        writer.name("items")
        TypedWrapperAdapter.obj(true).list().toJson(writer, customScalarAdapters, value.items)
    }

    /**
     * This order must stay in step with the when branches in fromJson.
     */
    private val RESPONSE_NAMES = listOf("icon", "title", "items")
}
