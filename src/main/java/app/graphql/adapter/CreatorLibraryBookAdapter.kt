/*
 * Reads and writes the CreatorLibraryBook branch of AssignedBookData, where the book's own fields
 * and a cover fragment's fields share one JSON object. fromJson first reads the four names in
 * responseNames, then rewinds so BookCoverDataAdapter can read the same object again. toJson
 * writes the four fields and then lets BookCoverDataAdapter append its own fields to that same
 * object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableAnyAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object CreatorLibraryBookAdapter : Adapter<AssignedBookData.OnCreatorLibraryBook> {
    private val responseNames = listOf(
        "__typename",
        "dueDate",
        "readingData",
        "author",
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AssignedBookData.OnCreatorLibraryBook) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("dueDate")
        // dueDate goes through NullableAnyAdapter, so whatever JSON value arrives is kept without
        // conversion to a specific type.
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.dueDate)
        writer.name("readingData")
        // obj() makes ReadingDataAdapter write the nested value as its own JSON object, and
        // nullable() lets that value be null.
        ReadingDataAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.readingData)
        writer.name("author")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.author)
        BookCoverDataAdapter.toJson(writer, customScalarAdapters, value.bookCoverData)
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AssignedBookData.OnCreatorLibraryBook {
        var typename: String? = null
        var dueDate: Any? = null
        var readingData: AssignedBookData.ReadingData? = null
        var author: String? = null
        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> dueDate = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                2 -> readingData = ReadingDataAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                3 -> author = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // the fragment fields are read from the same object again
        reader.rewind()
        // By the time the loop ends, the reader has passed every field of the object, so without
        // the rewind above this adapter would find nothing to read.
        val bookCoverData = BookCoverDataAdapter.fromJson(reader, customScalarAdapters)
        // __typename is the only required key: if it never appeared, missingField raises an error
        // instead of building the object.
        return AssignedBookData.OnCreatorLibraryBook(
            __typename = typename ?: missingField(reader, "__typename"),
            dueDate = dueDate,
            readingData = readingData,
            author = author,
            bookCoverData = bookCoverData,
        )
    }
}
