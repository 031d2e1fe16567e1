/*
 * Writes a GoogleVerifyPurchaseInput as four required fields into a JSON object the caller has
 * already opened. packageName, productId and purchaseToken are strings, and autoRenewing is a
 * boolean. None is optional, so all four are always written, and decoding always throws.
 */
package app.adapters

import app.account.request.GoogleVerifyPurchaseInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object PurchaseInputAdapter : Adapter<GoogleVerifyPurchaseInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GoogleVerifyPurchaseInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GoogleVerifyPurchaseInput) {
    writer.name("packageName")
    StringAdapter.toJson(writer, customScalarAdapters, value.packageName)
    writer.name("productId")
    StringAdapter.toJson(writer, customScalarAdapters, value.productId)
    writer.name("purchaseToken")
    StringAdapter.toJson(writer, customScalarAdapters, value.purchaseToken)
    writer.name("autoRenewing")
    // autoRenewing uses the non-null BooleanAdapter, so it is written as true or false, never
    // null.
    BooleanAdapter.toJson(writer, customScalarAdapters, value.autoRenewing)
  }
}
