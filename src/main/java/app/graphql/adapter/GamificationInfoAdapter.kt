package app.graphql.adapter

import app.graphql.adapter.QueryBannerLogoGrid.LogoImage
import com.apollographql.apollo.api.json.JsonReader

object GamificationInfoAdapter: U2.a_2<LogoImage> {
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): LogoImage {
        var _typename: String? = null
        while(true){
            when(reader.i2(RESPONSE_NAMES)){
                // The loop keeps reading until i2 returns a value that matches no name in
                // RESPONSE_NAMES, so only __typename is taken.
                0 -> _typename = U2.b_2.a.b(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.n()
        // The image fragment reads its own fields from the same object, so it has to come after
        // the rewind.
        val queryBannerImage = ImageAdapter.b(reader, customScalarAdapters)
        return LogoImage(
            _typename = _typename ?: U2.f_2.a(reader, "__typename"),
            queryBannerImage = queryBannerImage
        )
    }

    override fun a(
        writer: Y2.d_2,
        customScalarAdapters: U2.p_2,
        value: LogoImage
    ) {
        // Writes __typename first, then the image fragment's fields into the same object with no
        // nesting.
        writer.P0("__typename")
        U2.b_2.a.a(writer, customScalarAdapters, value._typename)
        ImageAdapter.a(writer, customScalarAdapters, value.queryBannerImage)
    }

    private val RESPONSE_NAMES = listOf("__typename")

}
