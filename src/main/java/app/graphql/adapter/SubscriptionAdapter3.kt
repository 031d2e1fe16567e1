/*
 * Converts a subscription object to ConsumerDataFragment.Subscription and back, with all six
 * fields nullable. It handles only the fields inside the object; the braces come from the obj()
 * wrapper that AccountAdapter2 puts around it. fromJson passes whatever keys it found straight to
 * the constructor.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for ConsumerDataFragment.Subscription. Every field is optional, so there are no missingField
 * checks.
 */
object SubscriptionAdapter3 : Adapter<ConsumerDataFragment.Subscription> {
  /**
   * Each name's index is its case number in fromJson's when, so the list and the cases must change
   * together.
   */
  private val FIELD_NAMES = listOf("channel", "expiryDate", "package", "productId", "purchaseToken", "status")

  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ConsumerDataFragment.Subscription {
    var channel: String? = null
    var expiryDate: Any? = null
    // package is a Kotlin keyword, so the local and the property are written in backticks while
    // the JSON key stays plain.
    var `package`: String? = null
    var productId: String? = null
    var purchaseToken: String? = null
    var status: String? = null

    loop@ while (true) {
      when (reader.selectName(FIELD_NAMES)) {
        0 -> channel = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        // expiryDate is untyped: NullableAnyAdapter keeps whatever JSON value arrives, such as a
        // string or a number, and toJson writes it back in the same form.
        1 -> expiryDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
        2 -> `package` = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        3 -> productId = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        4 -> purchaseToken = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        5 -> status = NullableStringAdapter.fromJson(reader, customScalarAdapters)
        else -> break@loop
      }
    }
    // A key that never appeared leaves its field null, so an empty object {} yields a Subscription
    // of six nulls.
    return ConsumerDataFragment.Subscription(
        channel,
        expiryDate,
        `package`,
        productId,
        purchaseToken,
        status
    )
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ConsumerDataFragment.Subscription) {
    writer.name("channel")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.channel)
    writer.name("expiryDate")
    NullableAnyAdapter.toJson(writer, customScalarAdapters, value.expiryDate)
    writer.name("package")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.`package`)
    writer.name("productId")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.productId)
    writer.name("purchaseToken")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.purchaseToken)
    writer.name("status")
    NullableStringAdapter.toJson(writer, customScalarAdapters, value.status)
  }
}
