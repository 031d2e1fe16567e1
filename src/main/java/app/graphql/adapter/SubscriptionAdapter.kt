package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader

/**
 * Reads and writes one BookQuery.Subscription object; every field is optional, so a response
 * missing any of them still yields a value.
 */
object SubscriptionAdapter : U2.a_2<BookQuery.Subscription> {
    /**
     * The position of each name is the index the when below matches on, so reordering this list
     * changes which field receives which value.
     */
    private val RESPONSE_NAMES = listOf("channel", "expiryDate", "package", "productId", "purchaseToken", "status")

    @Suppress("NAME_SHADOWING")
    override fun b(reader: JsonReader, customScalarAdapters: U2.p_2): BookQuery.Subscription {
        var channel: String? = null
        var expiryDate: Any? = null
        var package_: String? = null
        var productId: String? = null
        var purchaseToken: String? = null
        var status: String? = null

        while (true) {
            // Any index outside 0..5 ends the object and returns at once, so unlisted keys never
            // reach a branch here.
            when (reader.i2(RESPONSE_NAMES)) {
                0 -> channel = U2.b_2.i.b(reader, customScalarAdapters)
                // expiryDate uses a different adapter than the string fields and is kept as Any?,
                // so callers must handle its runtime type themselves.
                1 -> expiryDate = U2.b_2.m.b(reader, customScalarAdapters)
                2 -> package_ = U2.b_2.i.b(reader, customScalarAdapters)
                3 -> productId = U2.b_2.i.b(reader, customScalarAdapters)
                4 -> purchaseToken = U2.b_2.i.b(reader, customScalarAdapters)
                5 -> status = U2.b_2.i.b(reader, customScalarAdapters)
                else -> return BookQuery.Subscription(
                    channel = channel,
                    expiryDate = expiryDate,
                    packageName = package_,
                    productId = productId,
                    purchaseToken = purchaseToken,
                    status = status
                )
            }
        }
    }

    override fun a(writer: Y2.d_2, customScalarAdapters: U2.p_2, value: BookQuery.Subscription) {
        writer.P0("channel")
        U2.b_2.i.a(writer, customScalarAdapters, value.channel)
        writer.P0("expiryDate")
        U2.b_2.m.a(writer, customScalarAdapters, value.expiryDate)
        // The wire key is "package" while the model property is packageName; both directions must
        // keep that mapping.
        writer.P0("package")
        U2.b_2.i.a(writer, customScalarAdapters, value.packageName)
        writer.P0("productId")
        U2.b_2.i.a(writer, customScalarAdapters, value.productId)
        writer.P0("purchaseToken")
        U2.b_2.i.a(writer, customScalarAdapters, value.purchaseToken)
        writer.P0("status")
        U2.b_2.i.a(writer, customScalarAdapters, value.status)
    }
}
