/*
 * Converts UpdateIosSubscriptionMutation.Data, whose only field verifyAppleSubscription may be
 * null, to and from JSON, passing the field's object to PurchaseAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpdateIosSubscriptionMutation

object VerifyAppleSubscriptionFieldAdapter : Adapter<UpdateIosSubscriptionMutation.Data> {
    private val RESPONSE_NAMES = listOf("verifyAppleSubscription")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): UpdateIosSubscriptionMutation.Data {
        var verifyAppleSubscription: UpdateIosSubscriptionMutation.VerifyAppleSubscription? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // nullable() turns a JSON null into a Kotlin null without calling PurchaseAdapter.
                0 -> verifyAppleSubscription = PurchaseAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // There is no missingField check here, so an absent field and an explicit null both leave
        // verifyAppleSubscription null.
        return UpdateIosSubscriptionMutation.Data(
            verifyAppleSubscription
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: UpdateIosSubscriptionMutation.Data) {
        writer.name("verifyAppleSubscription")
        // A null value is written as JSON null under the name, so the key is always present in the
        // output.
        PurchaseAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.verifyAppleSubscription)
    }
}
