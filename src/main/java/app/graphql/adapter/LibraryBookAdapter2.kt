/*
 * Parses and writes AssignedBookData, whose concrete shape depends on __typename. fromJson reads
 * only __typename, then checks each of the two inline fragments against that type; on a match it
 * rewinds and hands the whole object to that fragment's adapter. toJson writes __typename and
 * delegates to whichever fragment values are present.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.possibleTypes

object LibraryBookAdapter2 : Adapter<AssignedBookData> {
    private val responseNames = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignedBookData) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        if (value.onCreatorLibraryBook != null) {
            CreatorLibraryBookAdapter.toJson(writer, customScalarAdapters, value.onCreatorLibraryBook)
        }
        if (value.onStudioLibraryBook != null) {
            AssignmentDataAdapter.toJson(writer, customScalarAdapters, value.onStudioLibraryBook)
        }
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignedBookData {
        var onCreatorLibraryBook: AssignedBookData.OnCreatorLibraryBook? = null
        var onStudioLibraryBook: AssignedBookData.OnStudioLibraryBook? = null
        var typename: String? = null

        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // The type checks below need a name, so a response without __typename fails here, before
        // any fragment is parsed.
        if (typename == null) throw IllegalStateException("__typename was not found")

        // the fragment fields are read from the same object again
        onCreatorLibraryBook = if (possibleTypes("CreatorLibraryBook").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            // Moves the reader back to the start of the object, which the loop above has already
            // consumed.
            reader.rewind()
            CreatorLibraryBookAdapter.fromJson(reader, customScalarAdapters)
        } else null
        // Each check stands on its own. With typename "StudioLibraryBook", the first check is
        // false and only this branch runs, while a type that matches neither leaves both fragments
        // null.
        onStudioLibraryBook = if (possibleTypes("StudioLibraryBook").evaluate(customScalarAdapters.falseVariables, typename, customScalarAdapters.deferredFragmentIdentifiers, null)) {
            reader.rewind()
            AssignmentDataAdapter.fromJson(reader, customScalarAdapters)
        } else null

        return AssignedBookData(typename, onCreatorLibraryBook, onStudioLibraryBook)
    }

}
