/*
 * Converts the VerifyAppleSubscription result of UpdateIosSubscriptionMutation to and from JSON as
 * six required string fields. fromJson collects the fields in any order. It then checks each one
 * in turn and throws via missingField on the first absent key. toJson writes all six in a fixed
 * order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UpdateIosSubscriptionMutation.VerifyAppleSubscription

object PurchaseAdapter : Adapter<VerifyAppleSubscription> {
  /**
   * Each position is the index selectName returns, and the when branches below rely on it:
   * "purchaseToken" is 3 and "expiryDate" is 5, so reordering this list means reordering those
   * branches.
   */
  private val RESPONSE_NAMES = listOf("channel", "package", "productId", "purchaseToken","status","expiryDate")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): VerifyAppleSubscription {
    var channel: String? = null
    var packageName: String? = null
    var productId: String? = null
    var purchaseToken: String? = null
    var status: String? = null
    var expiryData: String? = null

    // Keys may arrive in any order; reading stops at the first selectName result outside 0..5.
    loop@ while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> channel = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> packageName = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> purchaseToken = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> status = StringAdapter.fromJson(reader, customScalarAdapters)
        5 -> expiryData = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // The checks run in field order, so with both channel and status absent the error names
    // "channel"; because missingField never returns, each variable is non-null after its check.
    if (channel == null) {
      missingField(reader, "channel")
    }
    if (packageName == null) {
      missingField(reader, "package")
    }
    if (productId == null) {
      missingField(reader, "productId")
    }
    if (purchaseToken == null) {
      missingField(reader, "purchaseToken")
    }
    if (status == null) {
      missingField(reader, "status")
    }
    if (expiryData == null) {
      missingField(reader, "expiryDate")
    }
    // The JSON key "package" is a Kotlin keyword, so the property is written in backticks; the
    // locals packageName and expiryData carry the values for "package" and "expiryDate".
    return VerifyAppleSubscription(
      channel = channel,
      `package` = packageName,
      productId = productId,
      purchaseToken = purchaseToken,
      status = status,
      expiryDate = expiryData

    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: VerifyAppleSubscription,
  ) {
    writer.name("channel")
    StringAdapter.toJson(writer, customScalarAdapters, value.channel)
    writer.name("package")
    StringAdapter.toJson(writer, customScalarAdapters, value.`package`)
    writer.name("productId")
    StringAdapter.toJson(writer, customScalarAdapters, value.productId)
    writer.name("purchaseToken")
    StringAdapter.toJson(writer, customScalarAdapters, value.purchaseToken)
    writer.name("status")
    StringAdapter.toJson(writer, customScalarAdapters, value.status)
    writer.name("expiryDate")
    StringAdapter.toJson(writer, customScalarAdapters, value.expiryDate)
  }
}
