/*
 * Describes the BookActivePages GraphQL mutation for Apollo. The data list is written as the $data
 * variable, and the fixed document sends it to bookActivePagesV2. BookActivePagesV2DataAdapter
 * reads the reply into Data. Callers build an instance and hand it to an Apollo client, and no
 * state is kept beyond the immutable data property.
 */
package com.quasadex.shared

import app.graphql.adapters.BookActivePagesV2DataAdapter
import app.graphql.adapters.DataFieldWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import app.account.request.BookActivePagesInput
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Optional lets the variable be absent, present as null, or present as a list, matching the
 * nullable [BookActivePagesInput!] type in the document.
 */
data class BookActivePagesMutation(
    val data: Optional<List<BookActivePagesInput>?>,
) : Mutation<BookActivePagesMutation.Data> {
    // Response adapter for the operation data
    override fun adapter(): Adapter<Data> {
        return BookActivePagesV2DataAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return Companion.document()
    }

    override fun id(): String {
        return "b2e66c5d75db189645873245166633b9a0d6adb7a23b5e83af9cebc307c2b997"
    }

    override fun name(): String {
        return "BookActivePages"
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    // Writes the operation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // DataFieldWriter receives the whole operation, so the variables it writes come from the
        // data property.
        DataFieldWriter.writeData(writer, this, customScalarAdapters, withDefaultValues)
    }

    data class BookActivePagesV2(
        val success: Boolean,
    )

    /**
     * Only the success flag is selected, so bookActivePagesV2 is the single non-null field the
     * adapter fills.
     */
    data class Data(
        val bookActivePagesV2: BookActivePagesV2,
    ) : Mutation.Data

    companion object {
        fun document(): String {
            return "mutation BookActivePages(\$data: [BookActivePagesInput!]) { bookActivePagesV2(data: \$data) { success } }"
        }

    }
}
