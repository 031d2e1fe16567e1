/*
 * Describes a GraphQL mutation for the Apollo runtime that resets a password from a
 * ResetPasswordData input. The runtime takes document() and id() and writes the variables through
 * SessionInputAdapter. It parses the reply with ResetPasswordAdapter into Data, whose single
 * resetPassword field is a nullable Boolean. The document selects a scalar directly, so there are
 * no nested result classes.
 */
package com.quasadex.shared

import app.graphql.adapters.ResetPasswordAdapter
import app.graphql.adapters.SessionInputAdapter
import app.account.request.ResetPasswordData
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class ResetPasswordByTokenMutation(
    val input: ResetPasswordData
) : Mutation<ResetPasswordByTokenMutation.Data> {
    override fun document(): String = DOCUMENT_DEFINITION

    override fun name(): String = "ResetPasswordByToken"

    /**
     * The root is typed as Mutation rather than Query, and it records no selections.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    override fun id(): String = OPERATION_ID

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // Receives the mutation object itself as the value; nothing in this class writes input
        // directly.
        SessionInputAdapter.writeInput(
            writer = writer,
            value = this,
            customScalarAdapters = customScalarAdapters,
            withDefaultValues = withDefaultValues,
        )
    }

    companion object {
        private const val OPERATION_ID =
            "805ad0c3936dd391ac35cc61b9e20ccb584e5ca11d75b0025b0b1ec4998959db"
        /**
         * The server field takes its argument as resetPasswordData, while the variable is named
         * input; the escaped \$ keeps the dollar literal for Kotlin.
         */
        val DOCUMENT_DEFINITION: String
            get() = "mutation ResetPasswordByToken(\$input: ResetPasswordData!) { resetPassword(resetPasswordData: \$input) }"
    }

    override fun adapter(): Adapter<Data> = ResetPasswordAdapter.obj()

    /**
     * resetPassword is nullable, so callers must handle three cases: true, false, or null when the
     * field comes back null.
     */
    class Data(
        val resetPassword: Boolean?
    ) : Mutation.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (resetPassword != other.resetPassword) return false

            return true
        }

        override fun hashCode(): Int {
            // Uses Kotlin's hashCode extension on a nullable value, so a null result hashes to 0
            // without throwing.
            return resetPassword.hashCode()
        }

        override fun toString(): String {
            return "Data(resetPassword=$resetPassword)"
        }
    }

    /**
     * Equal exactly when the inputs are equal, consistent with hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResetPasswordByTokenMutation) return false

        if (input != other.input) return false

        return true
    }

    override fun hashCode(): Int {
        return input.hashCode()
    }

    override fun toString(): String {
        return "ResetPasswordByTokenMutation(input=$input)"
    }
}
