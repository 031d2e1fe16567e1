/*
 * Maps a subscription JSON object to NewTeacherDataFragment.Subscription and back. Every field is
 * optional: reading fills only the keys present and never calls missingField. Writing always emits
 * all six keys, with null values written as JSON null. The JSON key "package" becomes packageName
 * on the Kotlin object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PurchaseInfoAdapter : Adapter<NewTeacherDataFragment.Subscription> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): NewTeacherDataFragment.Subscription {
        var channel: String? = null
        // Read with NullableAnyAdapter, so expiryDate keeps whatever JSON value arrives, such as a
        // string, number or map, without turning it into a date type.
        var expiryDate: Any? = null
        // The trailing underscore avoids the Kotlin keyword package; the JSON key is still
        // "package".
        var package_: String? = null
        var productId: String? = null
        var purchaseToken: String? = null
        var status: String? = null
        while (true) {
            
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> channel = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                1 -> expiryDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> package_ = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                3 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                4 -> purchaseToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                5 -> status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Absent keys stay null: {"status": "active"} gives a Subscription with only status set.
        return NewTeacherDataFragment.Subscription(
            channel = channel,
            expiryDate = expiryDate,
            packageName = package_,
            productId = productId,
            purchaseToken = purchaseToken,
            status = status
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: NewTeacherDataFragment.Subscription) {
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

    /**
     * Positions in this list are the when indexes above, so reordering it needs the branches
     * renumbered to match.
     */
    private val RESPONSE_NAMES: List<String> = listOf("channel", "expiryDate", "package", "productId", "purchaseToken", "status")
}
