package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Reads a banner image: url and altText are required objects, while lottieUrl is optional.
 */
object ImageAdapter : U2.a_2<QueryBannerImage> {
    private val RESPONSE_NAMES = listOf("url", "altText", "lottieUrl")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): QueryBannerImage {
        var url: QueryBannerImage.Url2? = null
        var altText: QueryBannerImage.AltText? = null
        var lottieUrl: QueryBannerImage.LottieUrl? = null

        while (true) {
            when (reader.i2(RESPONSE_NAMES)) {
                // The true flag passed to U2.b_2.c is the same in the write path below; both
                // directions must agree on it.
                0 -> url = U2.b_2.c(ImageUrlAdapter, true).b(reader, customScalarAdapters)
                1 -> altText = U2.b_2.c(AltTextAdapter, true).b(reader, customScalarAdapters)
                // lottieUrl is also wrapped by U2.b_2.b, which is the only difference from the
                // required fields and allows a null value.
                2 -> lottieUrl = U2.b_2.b(U2.b_2.c(LottieUrlAdapter, true)).b(reader, customScalarAdapters)
                else -> break
            }
        }
        // Only url and altText are checked for presence; a missing lottieUrl stays null.
        if (url == null) {
            U2.f_2.a(reader, "url")
        }
        if (altText == null) {
            U2.f_2.a(reader, "altText")
        }
        return QueryBannerImage(
            url = url,
            altText = altText,
            lottieUrl = lottieUrl
        )
    }

    @Suppress("NAME_SHADOWING")
    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: QueryBannerImage) {
        writer.P0("url")
        U2.b_2.c(ImageUrlAdapter, true).a(writer, customScalarAdapters, value.url)
        writer.P0("altText")
        U2.b_2.c(AltTextAdapter, true).a(writer, customScalarAdapters, value.altText)
        // lottieUrl is written even when null, keeping the same keys as the read side.
        writer.P0("lottieUrl")
        U2.b_2.b(U2.b_2.c(LottieUrlAdapter, true)).a(writer, customScalarAdapters, value.lottieUrl)
    }
}
