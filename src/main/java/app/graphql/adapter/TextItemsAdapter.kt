package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Holds a required list of StyledText items read through StyledTextAdapter.
 */
object TextItemsAdapter : U2.a_2<DictionaryContentFormattedTextFragment> {
    private val RESPONSE_NAMES = listOf("textItems")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): DictionaryContentFormattedTextFragment {
        var textItems: List<StyledText>? = null

        while (true) {
            when (reader.i2(RESPONSE_NAMES)) {
                // Each element is non-null; the list itself has no nullable wrapper, so a null
                // textItems value fails inside the adapter.
                0 -> textItems = U2.b_2.a(U2.b_2.c(StyledTextAdapter)).b(reader, customScalarAdapters)
                else -> break
            }
        }
        // If the key is absent, U2.f_2.a is called with "textItems"; an empty list passes this
        // check.
        if (textItems == null) {
            U2.f_2.a(reader, "textItems")
        }
        return DictionaryContentFormattedTextFragment(
            textItems = textItems
        )
    }

    @Suppress("NAME_SHADOWING")
    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: DictionaryContentFormattedTextFragment) {
        writer.P0("textItems")
        U2.b_2.a(U2.b_2.c(StyledTextAdapter)).a(writer, customScalarAdapters, value.textItems)
    }
}
