/*
 * Converts the result object of BookActivePagesMutation, which has one required Boolean field
 * success, between JSON and BookActivePagesMutation.BookActivePagesV2.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.quasadex.shared.BookActivePagesMutation

object SuccessResultAdapter : Adapter<BookActivePagesMutation.BookActivePagesV2> {
    private val RESPONSE_NAMES = listOf("success")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): BookActivePagesMutation.BookActivePagesV2 {
        var success: Boolean? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // BooleanAdapter reads the value as a JSON boolean, and the loop stops once
                    // selectName no longer returns 0.
                    0 -> success = BooleanAdapter.fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // success = false is a valid result and passes; only an absent or null value throws
        // through missingField, whose Nothing return lets success be passed on as non-null.
        if (success == null) {
 missingField(reader, "success") }
        return BookActivePagesMutation.BookActivePagesV2(
                success = success
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookActivePagesMutation.BookActivePagesV2
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: BookActivePagesMutation.BookActivePagesV2
    ) {
        // The key is written unconditionally, as true or false.
        writer.name("success")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.success)
    }
}
