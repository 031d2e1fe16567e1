/*
 * Converts the response data of DeleteAccountMutation between JSON and DeleteAccountData, whose
 * single Boolean field is read from and written under the key anonymiseAccount. fromJson scans
 * keys until it meets one that is not listed and then requires the field, while toJson delegates
 * to writeTo.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.DeleteAccountMutation

object AnonymiseAccountAdapter : Adapter<DeleteAccountMutation.DeleteAccountData> {
    /**
     * Position in this list fixes the index that selectName returns, so 0 means anonymiseAccount.
     */
    private val responseNames =
        listOf(
            "anonymiseAccount",
        )

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
    ): DeleteAccountMutation.DeleteAccountData {
        var anonymiseAccount: Boolean? = null
        // Any selectName result other than 0 ends the scan. A response without the key leaves the
        // variable null, and missingField then throws instead of building the data.
        loop@ while (true) {
            when (reader.selectName(responseNames)) {
                0 -> anonymiseAccount = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        return DeleteAccountMutation.DeleteAccountData(
            anonymiseAccount =
            anonymiseAccount ?: missingField(reader, "anonymiseAccount"),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DeleteAccountMutation.DeleteAccountData,
    ) {
        writeTo(writer, customScalarAdapters, value)
    }

    fun writeTo(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: DeleteAccountMutation.DeleteAccountData,
    ) {
        writer.name("anonymiseAccount")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.anonymiseAccount)

    }
}
