/*
 * Maps the data of SendVerificationCodeMutation, a single optional boolean `forgotPassword`, to
 * and from JSON.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.json.JsonReader as Reader
import com.quasadex.shared.SendVerificationCodeMutation

/** Adapter for SendVerificationCodeMutation's data: the nullable `forgotPassword` result. */
object ForgotPasswordAdapter : Adapter<SendVerificationCodeMutation.Data> {
    private val RESPONSE_NAMES = listOf("forgotPassword")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SendVerificationCodeMutation.Data) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SendVerificationCodeMutation.Data {
        // Stays null both when the key is absent and when its value is JSON null, so the two cases
        // cannot be told apart after reading. No missing-field check is made.
        var forgotPassword: Boolean? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> forgotPassword = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return SendVerificationCodeMutation.Data(forgotPassword = forgotPassword)
    }

    /**
     * Always writes the key, as JSON null when the value is null. Reading an object without the
     * key and writing it back therefore yields an explicit null.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SendVerificationCodeMutation.Data) {
        writer.name("forgotPassword")
        NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.forgotPassword)
    }
}
