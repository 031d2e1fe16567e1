/*
 * Decodes and encodes library book cover data whose shape depends on __typename, choosing between
 * a creator fragment and a studio fragment. fromJson reads __typename and then tests it against
 * each type name in turn. matches rewinds the reader only on success, so the chosen fragment
 * adapter reads the object from its start. When neither name fits, both fragments stay null.
 * toJson writes __typename followed by the fields of whichever fragments are present, all into one
 * JSON object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

object LibraryBookAdapter : Adapter<BookCoverDataNoSeries> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCoverDataNoSeries {
        var _typename: String? = null
        var createBookCoverData: CreateBookCoverData? = null
        var studioBookCoverData: StudioBookCoverData? = null

        while (true) {
            when (reader.selectName(listOf("__typename"))) {
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        val __typename = _typename ?: throw IllegalStateException("__typename was not found")

        // A __typename of "StudioLibraryBook" fails this check without rewinding, then passes the
        // next one, which rewinds before StudioBookCoverDataAdapter reads.
        if (matches(reader, customScalarAdapters, listOf("CreatorLibraryBook"), __typename)) {
            createBookCoverData = CreateBookCoverDataAdapter.fromJson(reader, customScalarAdapters)
        }

        if (matches(reader, customScalarAdapters, listOf("StudioLibraryBook"), __typename)) {
            studioBookCoverData = StudioBookCoverDataAdapter.fromJson(reader, customScalarAdapters)
        }

        return BookCoverDataNoSeries(__typename, createBookCoverData, studioBookCoverData)
    }

    private fun matches(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters,
        typeConditions: List<String>,
        typename: String
    ): Boolean {
        // evaluate is true when typename is among typeConditions, given the false variables and
        // deferred fragment identifiers carried by customScalarAdapters.
        val definitionsMatch = possibleTypes(*typeConditions.toTypedArray()).evaluate(
            customScalarAdapters.falseVariables,
            typename,
            customScalarAdapters.deferredFragmentIdentifiers,
            null
        )
        // a matching fragment is read again from the start of the object
        if (definitionsMatch) {
            reader.rewind()
        }
        return definitionsMatch
    }


    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCoverDataNoSeries) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        if (value.createBookCoverData != null) {
            CreateBookCoverDataAdapter.toJson(writer, customScalarAdapters, value.createBookCoverData)
        }

        if (value.studioBookCoverData != null) {
            StudioBookCoverDataAdapter.toJson(writer, customScalarAdapters, value.studioBookCoverData)
        }
    }
}
