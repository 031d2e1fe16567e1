package app.graphql.adapter

import app.graphql.adapter.DictionaryContentGroupFragment.Item
import com.apollographql.apollo.api.json.JsonReader

object DictionaryContentGroupAdapter: U2.a_2<DictionaryContentGroupFragment> {

    override fun b(
        reader: JsonReader,
        customScalarAdapters: U2.p_2
    ): DictionaryContentGroupFragment {
        var items: List<Item>? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                // Wraps the item adapter as a list; the true flag is passed through as shown, and
                // the same wrapping must match the write path.
                0 -> items = U2.b_2.a(U2.b_2.c(DictionaryItemAdapter,true)).b(reader, customScalarAdapters)
                else -> break
            }
        }
        // A missing items field goes to U2.f_2.a, so an empty list and a missing list are handled
        // differently.
        return DictionaryContentGroupFragment(
            items = items ?: U2.f_2.a(reader, "items")
        )
    }

    override fun a(
        writer: Y2.d_2,
        customScalarAdapters: U2.p_2,
        value: DictionaryContentGroupFragment
    ) {
        writer.P0("items")
        // Must use the same list wrapping as the read path, including the true flag.
        U2.b_2.a(U2.b_2.c(DictionaryItemAdapter,true)).a(writer, customScalarAdapters, value.items)
    }

    private val RESPONSE_NAMES = listOf("items")
}
