/*
 * Parses one entry of DictionaryListFragment's items list. __typename is read first, then the
 * reader is rewound and DictionaryContentAdapter reads the same object into
 * dictionaryTabContentItemFlatFragment. ListItemAdapter wraps this adapter with obj(true), which
 * gives the buffering the rewind depends on.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object NumberedListItemAdapter : Adapter<DictionaryListFragment.Item> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): DictionaryListFragment.Item {
        var __typename: String? = null
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Without the rewind, DictionaryContentAdapter would start past the keys the loop already
        // read.
        reader.rewind()
        val dictionaryItemFragment = DictionaryContentAdapter.fromJson(reader, customScalarAdapters)
        // missingField throws, which lets __typename reach the constructor as a non-null String.
        if (__typename == null) {
            missingField(reader, "__typename")
        }
        return DictionaryListFragment.Item(
            __typename = __typename,
            dictionaryTabContentItemFlatFragment = dictionaryItemFragment
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: DictionaryListFragment.Item) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // No key is written for the fragment, so its output follows __typename inside the object
        // the caller opened.
        DictionaryContentAdapter.toJson(writer, customScalarAdapters, value.dictionaryTabContentItemFlatFragment)
    }

    private val RESPONSE_NAMES: List<String> = listOf("__typename")

}
