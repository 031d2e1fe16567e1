package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Url2 has the same layout as LottieUrl: __typename plus a colorThemePair fragment from the same
 * object.
 */
object ImageUrlAdapter : U2.a_2<QueryBannerImage.Url2> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): QueryBannerImage.Url2 {
        var typename: String? = null

        while (true) {
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.n()
        val colorThemePair = ColorThemePairAdapter.b(reader, customScalarAdapters)
        // __typename is required and is checked only after the fragment read.
        if (typename == null) {
            U2.f_2.a(reader, "__typename")
        }
        return QueryBannerImage.Url2(
            typename = typename, colorThemePair = colorThemePair
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: QueryBannerImage.Url2) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.typename)
        ColorThemePairAdapter.a(writer, customScalarAdapters, value.colorThemePair)
    }
}
