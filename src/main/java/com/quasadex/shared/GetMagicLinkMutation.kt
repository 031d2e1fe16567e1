/*
 * Describes the GetMagicLink GraphQL mutation for Apollo. The input request is written as the
 * $input variable, and the document passes it as the dto argument of getMagicLink.
 * MagicLinkAdapter reads the token and url back into Data.
 */
package com.quasadex.shared

import app.graphql.adapters.InputWriter
import app.graphql.adapters.MagicLinkAdapter
import app.account.request.MagicLinkRequest
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.json.JsonWriter

/**
 * input is non-null, matching the required MagicLinkGenerateReq! variable type in the document.
 */
data class GetMagicLinkMutation(
    val input: MagicLinkRequest,
) : Mutation<GetMagicLinkMutation.Data> {
    // Response adapter for the operation data
    override fun adapter(): Adapter<Data> {
        return MagicLinkAdapter.obj()
    }

    // Operation document
    override fun document(): String {
        return Companion.document()
    }

    override fun id(): String {
        return "786a03fc23c5338a1cc7657c7a544737f7245673d4829e3714f3a2389a47acd2"
    }

    override fun name(): String {
        return "GetMagicLink"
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
        // InputWriter receives the whole operation, so the variables come from its input property.
        InputWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * getMagicLink is nullable, so callers must handle a response in which no link is returned.
     */
    data class Data(
        val getMagicLink: MagicLink?,
    ) : Mutation.Data

    /**
     * Both fields are non-null, so every returned link is expected to carry a token and a url.
     */
    data class MagicLink(
        val token: String,
        val url: String,
    )

    companion object {
        fun document(): String {
            return "mutation GetMagicLink(\$input: MagicLinkGenerateReq!) { getMagicLink(dto: \$input) { token url } }"
        }

    }
}
