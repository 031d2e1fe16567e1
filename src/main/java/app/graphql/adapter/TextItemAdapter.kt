package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Color2 pairs __typename with a colorTheme fragment read from the same JSON object.
 */
object TextItemAdapter : U2.a_2<DictionaryContentFormattedTextFragment.Color2> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): DictionaryContentFormattedTextFragment.Color2 {
        var typename: String? = null

        while (true) {
            // Only index 0 is handled; the first unlisted key ends this pass.
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.n()
        val colorTheme = ColorThemePairAdapter.b(reader, customScalarAdapters)
        // __typename is mandatory and is verified only after the fragment read has finished.
        if (typename == null) {
            U2.f_2.a(reader, "__typename")
        }
        return DictionaryContentFormattedTextFragment.Color2(
            typename = typename,
            colorTheme = colorTheme
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: DictionaryContentFormattedTextFragment.Color2) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.typename)
        ColorThemePairAdapter.a(writer, customScalarAdapters, value.colorTheme)
    }
}
