package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * LottieUrl combines the __typename field with a colorThemePair fragment read from the same JSON
 * object.
 */
object LottieUrlAdapter : U2.a_2<QueryBannerImage.LottieUrl> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): QueryBannerImage.LottieUrl {
        var typename: String? = null

        while (true) {
            // Any index other than 0 leaves the loop, so reading of __typename stops at the first
            // unlisted key.
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.n()
        val colorThemePair = ColorThemePairAdapter.b(reader, customScalarAdapters)
        // The check runs after the fragment read, so a missing __typename fails only once the
        // fragment has been consumed.
        if (typename == null) {
            U2.f_2.a(reader, "__typename")
        }
        return QueryBannerImage.LottieUrl(
            typename = typename, colorThemePair = colorThemePair
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: QueryBannerImage.LottieUrl) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.typename)
        ColorThemePairAdapter.a(writer, customScalarAdapters, value.colorThemePair)
    }
}
