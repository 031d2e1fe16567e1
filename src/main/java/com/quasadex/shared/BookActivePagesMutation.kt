package com.quasadex.shared

import U2.C_2
import U2.E_2
import U2.a_2
import U2.b_2
import U2.p_2
import U2.z_2
import Y2.d_2
import app.graphql.adapters.BookActivePagesV2DataAdapter
import app.graphql.adapters.DataFieldWriter

data class BookActivePagesMutation(
    val data: E_2<*>,
) : z_2<BookActivePagesMutation.Data> {
    // Response adapter for the operation data
    override fun a(): a_2<Data> {
        return b_2.d(BookActivePagesV2DataAdapter, false, 1, null)
    }

    // Operation document
    override fun b(): String {
        return Companion.document()
    }

    override fun id(): String {
        // This must match the document text above; if the mutation string is edited, the hash has
        // to be recomputed.
        return "b2e66c5d75db189645873245166633b9a0d6adb7a23b5e83af9cebc307c2b997"
    }

    override fun name(): String {
        return "BookActivePages"
    }

    // Writes the operation variables
    override fun c(
        writer: d_2,
        customScalarAdapters: p_2,
        withDefaultValues: Boolean,
    ) {
        // The variable key written here has to be "data" to match $data in the document.
        DataFieldWriter.writeData(writer, this, customScalarAdapters, withDefaultValues)
    }

    data class BookActivePagesV2(
        val success: Boolean,
    )

    data class Data(
        val bookActivePagesV2: BookActivePagesV2,
    ) : C_2.a_2

    companion object {
        fun document(): String {
            // The list variable is nullable, so data may be omitted or sent as null, but any
            // element it holds must be non-null.
            return "mutation BookActivePages(\$data: [BookActivePagesInput!]) { bookActivePagesV2(data: \$data) { success } }"
        }

    }
}
