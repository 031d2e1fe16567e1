package com.quasadex.shared

import app.graphql.adapters.UpdateUserConsentsInputAdapter
import app.graphql.adapters.UpdateUserConsentsMutationAdapter
import app.account.request.UpdateUserConsentsInput

/**
 * Mutation that submits consent changes; the server answers with a single non-null Boolean.
 */
data class UpdateUserConsentsMutation(
    val input: UpdateUserConsentsInput
) : U2.z_2<UpdateUserConsentsMutation.Data> {

    override fun id(): String {
        // Must match the query text below; both change together.
        return "e35840d77f56386fa587e08c3b47bf88285108fd5f7d5a78e12a21d68fb2dedd"
    }

    override fun name(): String {
        return "UpdateUserConsents"
    }

    data class Data(
        val updateUserConsents: Boolean
    ) : U2.C_2.a_2 {

    }

    companion object {
        // GraphQL document of this mutation
        val query: String
            get() = "mutation UpdateUserConsents(${'$'}input: UpdateUserConsentsInput!) { updateUserConsents(input: ${'$'}input) }"
    }

    // Adapter that reads the response data
    override fun a(): U2.a_2<Data> {
        return U2.b_2.d(UpdateUserConsentsMutationAdapter, false)
    }

    // Operation document
    override fun b(): String {
        return query
    }

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaults: Boolean) {
        UpdateUserConsentsInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaults)
    }
}
