package app.graphql.adapter

import app.graphql.adapter.DictionaryContentGroupFragment.Item
import com.apollographql.apollo.api.json.JsonReader

object DictionaryItemAdapter: U2.a_2<Item> {
    override fun b(
        reader: JsonReader,
        customScalarAdapters: U2.p_2
    ): Item {
        var _typename: String? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                // Only __typename is taken in this pass; the dictionary fields are read in a
                // second pass.
                0 -> _typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.n()
        // Needs the rewind above, since the first pass may have gone past fields this adapter
        // reads.
        val dictionaryTabContentItemFlatFragment = DictionaryContentAdapter.b(reader, customScalarAdapters)
        return Item(
            __typename = _typename ?: U2.f_2.a(reader, "__typename"),
            dictionaryTabContentItemFlatFragment = dictionaryTabContentItemFlatFragment
        )
    }

    override fun a(
        writer: Y2.d_2,
        customScalarAdapters: U2.p_2,
        value: Item
    ) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.__typename)
        // Writes the dictionary fragment's fields flat, after __typename, to match how b reads
        // them.
        DictionaryContentAdapter.a(writer, customScalarAdapters, value.dictionaryTabContentItemFlatFragment)
    }
    private val RESPONSE_NAMES = listOf("__typename")

}
