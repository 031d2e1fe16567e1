/*
 * Describes the BookMediaInfo GraphQL query for Apollo. permanentId is written as the $permanentId
 * variable, and the server returns the book's extended info. BookByPermanentIdAdapter reads that
 * info into the nested Data types below.
 */
package com.quasadex.shared

import app.graphql.adapters.BookByPermanentIdAdapter
import app.graphql.adapters.PermanentIdVariableAdapter2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter

// GraphQL query for a book's raw text and its per-word media info.
data class BookMediaInfoQuery(
    val permanentId: String,
) : Query<BookMediaInfoQuery.Data> {

    data class Data(
        val bookByPermanentId: BookByPermanentId?,
    ) : Query.Data

    /**
     * Every level is nullable: the book, the bookExtendedInfo list and each entry in it. A reader
     * must null-check each one before reaching rawText or mediaInfo.
     */
    data class BookByPermanentId(
        val bookExtendedInfo: List<BookExtendedInfo?>?,
    )

    data class BookExtendedInfo(
        val rawText: String?,
        val mediaInfo: List<MediaInfo?>?,
    )

    /**
     * Property names mirror the field names selected in OPERATION_DOCUMENT, with wordUUid spelled
     * the same way in both places.
     */
    data class MediaInfo(
        val wordUUid: String?,
        val word: String?,
    )

    // Operation document
    override fun document(): String = OPERATION_DOCUMENT

    override fun id(): String = "3ee2c441e0fd297a2d5319c993f3a9a4479aef306cb7cbf71dd1675f18425536"

    override fun name(): String = "BookMediaInfo"

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    // Adapter that reads the response data
    override fun adapter(): Adapter<Data> = BookByPermanentIdAdapter.obj()

    // Writes the operation variables
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // Passes the whole query so the writer can read permanentId. The key written must match
        // the declared variable name $permanentId.
        PermanentIdVariableAdapter2.writePermanentId(writer, this, customScalarAdapters, withDefaultValues)
    }

    companion object {
        /**
         * Selects only rawText and mediaInfo { wordUUid word }. Adding a field to this text also
         * needs a property in the data classes above to hold it.
         */
        val OPERATION_DOCUMENT: String
            get() = "query BookMediaInfo(${'$'}permanentId: ID!) { bookByPermanentId(permanentId: ${'$'}permanentId) { bookExtendedInfo { rawText mediaInfo { wordUUid word } } } }"
    }
}
