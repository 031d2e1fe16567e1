/*
 * Converts UpdateAndroidSubscriptionMutation.Data, whose single optional field
 * verifyGoogleSubscription is parsed by GoogleSubscriptionAdapter.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.quasadex.shared.UpdateAndroidSubscriptionMutation

public object VerifyGoogleSubscriptionAdapter :
        Adapter<UpdateAndroidSubscriptionMutation.Data> {
    private val RESPONSE_NAMES: List<String> = listOf("verifyGoogleSubscription")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            UpdateAndroidSubscriptionMutation.Data {
        var verifyGoogleSubscription: UpdateAndroidSubscriptionMutation.VerifyGoogleSubscription? =
                null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() without buffering is enough here, because GoogleSubscriptionAdapter reads
                // each key once and never rewinds. nullable() maps a JSON null to a null result.
                0 -> verifyGoogleSubscription =
                        GoogleSubscriptionAdapter.obj().nullable()
                                .fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The field stays null both when the key is absent and when its value is null, so callers
        // cannot tell those two cases apart.
        return UpdateAndroidSubscriptionMutation.Data(
                verifyGoogleSubscription = verifyGoogleSubscription
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: UpdateAndroidSubscriptionMutation.Data,
    ) {
        writer.name("verifyGoogleSubscription")
        // A null value writes "verifyGoogleSubscription": null. Otherwise, the six fields are
        // nested in their own object.
        GoogleSubscriptionAdapter.obj().nullable()
                .toJson(writer, customScalarAdapters, value.verifyGoogleSubscription)
    }
}
