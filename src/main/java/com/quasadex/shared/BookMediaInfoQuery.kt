package com.quasadex.shared

import U2.d
import app.graphql.adapters.BookByPermanentIdAdapter
import app.graphql.adapters.PermanentIdVariableAdapter2

// GraphQL query for a book's raw text and its per-word media info.
data class BookMediaInfoQuery(
    val permanentId: String,
) : U2.G_2<BookMediaInfoQuery.Data> {

    /**
     * Null when no book has this permanentId.
     */
    data class Data(
        val bookByPermanentId: BookByPermanentId?,
    ) : U2.C_2.a_2

    /**
     * Every level below is nullable, so readers must handle a missing list at each step.
     */
    data class BookByPermanentId(
        val bookExtendedInfo: List<BookExtendedInfo>?,
    )

    data class BookExtendedInfo(
        val rawText: String?,
        val mediaInfo: List<MediaInfo>?,
    )

    /**
     * Pairs a word with its wordUUid; either may be null.
     */
    data class MediaInfo(
        val wordUUid: String?,
        val word: String?,
    )

    // Operation document
    override fun b(): String = OPERATION_DOCUMENT

    /**
     * Hash of this operation text; keep in step with OPERATION_DOCUMENT.
     */
    override fun id(): String = "3ee2c441e0fd297a2d5319c993f3a9a4479aef306cb7cbf71dd1675f18425536"

    override fun name(): String = "BookMediaInfo"

    // Adapter that reads the response data
    override fun a(): U2.a_2<Data> = BookByPermanentIdAdapter.d()

    // Writes the operation variables
    override fun c(writer: Y2.d_2, customScalarAdapters: U2.p_2, withDefaultValues: Boolean) {
        // Writes permanentId, declared non-null ID!.
        PermanentIdVariableAdapter2.writePermanentId(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        val OPERATION_DOCUMENT: String
            get() = "query BookMediaInfo(${'$'}permanentId: ID!) { bookByPermanentId(permanentId: ${'$'}permanentId) { bookExtendedInfo { rawText mediaInfo { wordUUid word } } } }"
    }
}
