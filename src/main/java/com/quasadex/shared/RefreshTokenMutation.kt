/*
 * Describes a variable-free GraphQL mutation that asks for a new token and reads back
 * refreshToken.token. Apollo takes id, document and name to build the request, and adapter to turn
 * the response into Data holding one RefreshToken. The class keeps no state.
 */
package com.quasadex.shared

import com.apollographql.apollo.api.obj
import app.graphql.adapters.RefreshTokenAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.json.JsonWriter

class RefreshTokenMutation : Mutation<RefreshTokenMutation.Data> {
    public override fun id(): String = OPERATION_ID

    @kotlin.Suppress(
        "RemoveRedundantQualifierName",
        "UNCHECKED_CAST",
    )
    /**
     * Response parsing is handed to RefreshTokenAdapter, wrapped by obj() so it reads a JSON
     * object into Data.
     */
    override fun adapter(): Adapter<RefreshTokenMutation.Data> =
            RefreshTokenAdapter.obj()

    // Returns the operation document.
    public override fun document(): String = OPERATION_DOCUMENT

    public override fun name(): String = "RefreshToken"

    /**
     * The root field is named data with type Mutation and lists no selections here.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Mutation").build())
            .selections(emptyList())
            .build()

    // Serializes the operation variables; this mutation has none.
    public override
            fun serializeVariables(writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            withDefaultValues: Boolean): Unit {}

    /**
     * With no state, any two instances of the same class count as equal, and hashCode uses the
     * class hash to match that.
     */
    override fun equals(other: Any?): Boolean = other != null && other::class == this::class

    override fun hashCode(): Int = this::class.hashCode()

    public data class Data(
        public val refreshToken: RefreshToken,
    ) : Mutation.Data

    public data class RefreshToken(
        public val token: String,
    )

    public companion object {
        public const val OPERATION_ID: String =
                "462bb538937e07304dce5d6d41fd2c4b18384bdd5e76d75acdae0ecbf210024d"

        /**
         * The getter returns the same text each call, and it selects exactly the shape Data ->
         * RefreshToken -> token.
         */
        public val OPERATION_DOCUMENT: String
            get() = "mutation RefreshToken { refreshToken { token } }"

        public const val OPERATION_NAME: String = "RefreshToken"
    }
}
