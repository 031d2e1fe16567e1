/*
 * Converts a subscription record between JSON and NewParentData.Subscription in a single pass,
 * with no rewind and no required-field checks. Each key in RESPONSE_NAMES maps to one local
 * variable. The object is built and returned from inside the loop as soon as selectName reports no
 * further listed key.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Reads and writes one NewParentData.Subscription object; every field is optional, so a response
 * missing any of them still yields a value.
 */
object SubscriptionAdapter : Adapter<NewParentData.Subscription> {
    /**
     * Indexes here must match the branches in fromJson. Index 2 is the JSON key package, which is
     * stored as packageName.
     */
    private val RESPONSE_NAMES = listOf("channel", "expiryDate", "package", "productId", "purchaseToken", "status")

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NewParentData.Subscription {
        var channel: String? = null
        // expiryDate is read with NullableAnyAdapter, so whatever JSON value arrives is kept
        // untyped as Any?, with no date parsing here.
        var expiryDate: Any? = null
        // The trailing underscore is needed because package is a Kotlin keyword.
        var package_: String? = null
        var productId: String? = null
        var purchaseToken: String? = null
        var status: String? = null

        // A key absent from the response leaves its variable null. A JSON null value does the same
        // through the Nullable adapters.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> channel = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> expiryDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> package_ = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> purchaseToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> return NewParentData.Subscription(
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

    /**
     * Always writes all six keys, with null fields as JSON null. The key package is written from
     * packageName, mirroring fromJson.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NewParentData.Subscription) {
        writer.name("channel")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.channel)
        writer.name("expiryDate")
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.expiryDate)
        writer.name("package")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.packageName)
        writer.name("productId")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)
        writer.name("purchaseToken")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.purchaseToken)
        writer.name("status")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.status)
    }
}
