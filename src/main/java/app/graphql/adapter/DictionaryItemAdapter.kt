/*
 * Parses one dictionary entry in two passes over the same JSON object: first its __typename, then,
 * after a rewind, everything DictionaryContentAdapter reads, and combines both into an Item.
 * Writing mirrors this, putting __typename and the DictionaryContentAdapter fields side by side in
 * one object rather than nesting them.
 */
package app.graphql.adapter

import app.graphql.adapter.DictionaryContentGroupFragment.Item
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object DictionaryItemAdapter: Adapter<Item> {
    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): Item {
        var _typename: String? = null
        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.rewind()
        // DictionaryContentGroupAdapter wraps this adapter with obj(true), so the reader that
        // reaches this point is a buffered one that can rewind.
        val dictionaryTabContentItemFlatFragment = DictionaryContentAdapter.fromJson(reader, customScalarAdapters)
        // If __typename was absent, missingField throws here even though the fragment part has
        // already been parsed.
        return Item(
            __typename = _typename ?: missingField(reader, "__typename"),
            dictionaryTabContentItemFlatFragment = dictionaryTabContentItemFlatFragment
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: Item
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        DictionaryContentAdapter.toJson(writer, customScalarAdapters, value.dictionaryTabContentItemFlatFragment)
    }
    private val RESPONSE_NAMES = listOf("__typename")

}
