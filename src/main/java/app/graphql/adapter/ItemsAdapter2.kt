/*
 * Reads and writes a dictionary content section, whose only field is a list of items that may each
 * be null. Every element goes through DictionaryContentAdapter2 wrapped by obj(true), which
 * buffers each item object so that adapter can rewind and read it once per fragment.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object ItemsAdapter2 : Adapter<DictionaryTabContentItemFragment.OnDictionaryContentSection> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DictionaryTabContentItemFragment.OnDictionaryContentSection {
        var _items: List<DictionaryTabContentItemFragment.Item?>? = null

        while (true) {
            when (reader.selectName(RESPONSE_KEYS)) {
                0 -> _items =
                    DictionaryContentAdapter2.obj(true).nullable().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // missingField throws when the response had no items key, so a section is never built
        // without a list.
        return DictionaryTabContentItemFragment.OnDictionaryContentSection(
            items = _items ?: missingField(reader, "items")
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DictionaryTabContentItemFragment.OnDictionaryContentSection,
    ) {
        writer.name("items")
        // Writing uses the same adapter chain as reading, so null entries come out as JSON null.
        DictionaryContentAdapter2.obj(true).nullable().list().toJson(writer, customScalarAdapters, value.items)
    }
}

private val RESPONSE_KEYS: List<String> = listOf("items")
