/*
 * Converts the verifyGoogleSubscription result of UpdateAndroidSubscriptionMutation, an object of
 * six required string fields, to and from JSON. fromJson collects each field into a nullable local
 * as its name appears, in any order, and then requires every one of them. toJson writes all six in
 * a fixed order.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.UpdateAndroidSubscriptionMutation

public object GoogleSubscriptionAdapter :
    Adapter<UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription> {
  /**
   * Each name's position is the index that selectName returns, so the order of this list must
   * match the branches of the when below.
   */
  private val RESPONSE_NAMES: List<String> = listOf("channel", "package", "productId",
      "purchaseToken", "status", "expiryDate")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
      UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription {
    var channel: String? = null
    // The local is named packageName because package is a Kotlin keyword; the constructor argument
    // uses backticks instead.
    var packageName: String? = null
    var productId: String? = null
    var purchaseToken: String? = null
    var status: String? = null
    var expiryDate: String? = null
    // Keys may arrive in any order, and a repeated key overwrites the earlier value. The loop ends
    // when selectName returns -1.
    while (true) {
      when (reader.selectName(RESPONSE_NAMES)) {
        0 -> channel = StringAdapter.fromJson(reader, customScalarAdapters)
        1 -> packageName = StringAdapter.fromJson(reader, customScalarAdapters)
        2 -> productId = StringAdapter.fromJson(reader, customScalarAdapters)
        3 -> purchaseToken = StringAdapter.fromJson(reader, customScalarAdapters)
        4 -> status = StringAdapter.fromJson(reader, customScalarAdapters)
        5 -> expiryDate = StringAdapter.fromJson(reader, customScalarAdapters)
        else -> break
      }
    }

    // The checks run in argument order, and missingField throws on the first absent field. A
    // response missing both status and expiryDate therefore reports status.
    return UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription(
      channel = if (channel == null) {
        missingField(reader, "channel")
      } else {
        channel
      }, `package` = if (packageName == null) {
        missingField(reader, "package")
      } else {
        packageName
      }, productId = if (productId == null) {
        missingField(reader, "productId")
      } else {
        productId
      }, purchaseToken = if (purchaseToken == null) {
        missingField(reader, "purchaseToken")
      } else {
        purchaseToken
      }, status = if (status == null) {
        missingField(reader, "status")
      } else {
        status
      }, expiryDate = if (expiryDate == null) {
        missingField(reader, "expiryDate")
      } else {
        expiryDate
      }
    )
  }

  override fun toJson(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    value: UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription
  ) {
    // Output order is fixed whatever the input order was. Each key is written every time because
    // StringAdapter serialises non-null strings.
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
