package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * CoverUrl is __typename plus a covers fragment taken from the same object.
 */
object RewardWrapperAdapter : U2.a_2<BannerQuery.CoverUrl> {
    private val RESPONSE_NAMES = listOf("__typename")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): BannerQuery.CoverUrl {
        var typename: String? = null

        while (true) {
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }

        // The fragment fields are read from the same object.
        reader.n()
        val covers = CoversAdapter.b(reader, customScalarAdapters)
        // Checked after the fragment read, so a missing __typename is reported last.
        if (typename == null) {
            U2.f_2.a(reader, "__typename")
        }
        return BannerQuery.CoverUrl(
            typename = typename, covers = covers
        )
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: BannerQuery.CoverUrl) {
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value.typename)
        CoversAdapter.a(writer, customScalarAdapters, value.covers)
    }
}
