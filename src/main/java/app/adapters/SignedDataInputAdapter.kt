/*
 * Writes a subscription verification input made of two required fields: a signature string and a
 * nested data object. The nested object comes from PurchaseInputAdapter wrapped in obj(), which
 * puts that adapter's fields inside their own braces. Reading this input throws.
 */
package app.adapters

import app.account.request.VerifyGoogleSubscriptionInput
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

object SignedDataInputAdapter : Adapter<VerifyGoogleSubscriptionInput> {
  override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): VerifyGoogleSubscriptionInput {
    throw IllegalStateException("Input type used in output position")
  }

  override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: VerifyGoogleSubscriptionInput) {
    writer.name("signature")
    StringAdapter.toJson(writer, customScalarAdapters, value.signature)
    writer.name("data")
    PurchaseInputAdapter.obj().toJson(writer, customScalarAdapters, value.data)
  }
}
