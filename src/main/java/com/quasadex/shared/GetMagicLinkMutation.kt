package com.quasadex.shared

import U2.C_2
import U2.a_2
import U2.b_2
import U2.p_2
import U2.z_2
import Y2.d_2
import app.graphql.adapters.InputWriter
import app.graphql.adapters.MagicLinkAdapter
import request.MagicLinkGenerateReq

data class GetMagicLinkMutation(
    val input: MagicLinkGenerateReq,
) : z_2<GetMagicLinkMutation.Data> {
    // Response adapter for the operation data
    override fun a(): a_2<Data> {
        return b_2.d(MagicLinkAdapter, false, 1, null)
    }

    // Operation document
    override fun b(): String {
        return Companion.document()
    }

    override fun id(): String {
        // This hash identifies the operation document; it has to change whenever the string
        // returned by document() changes, or the two will no longer match.
        return "786a03fc23c5338a1cc7657c7a544737f7245673d4829e3714f3a2389a47acd2"
    }

    override fun name(): String {
        return "GetMagicLink"
    }

    // Writes the operation variables
    override fun c(
        writer: d_2,
        customScalarAdapters: p_2,
        withDefaultValues: Boolean,
    ) {
        InputWriter.write(writer, this, customScalarAdapters, withDefaultValues)
    }

    data class Data(
        val getMagicLink: GetMagicLink?,
    ) : C_2.a_2

    /**
     * Both fields are non-null, so any response that has a getMagicLink object must carry a token
     * and a url.
     */
    data class GetMagicLink(
        val token: String,
        val url: String,
    )

    companion object {
        fun document(): String {
            // The argument is named dto on the server but the variable is input, so the writer
            // must emit the key "input" to fill it.
            return "mutation GetMagicLink(\$input: MagicLinkGenerateReq!) { getMagicLink(dto: \$input) { token url } }"
        }

    }
}
