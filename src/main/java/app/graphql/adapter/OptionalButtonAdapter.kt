/*
 * Converts the OptionalButton object between JSON and Kotlin, where __typename sits beside the
 * fields read by FormattedTextAdapter in one JSON object. fromJson scans the object's names for
 * __typename, rewinds, and parses the same object again as formatted text. toJson writes
 * __typename and then the formatted-text fields, without opening or closing an object itself.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object OptionalButtonAdapter : Adapter<OptionalButton> {
    private val fieldNames = listOf(
        "__typename"
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): OptionalButton {
        var __typename: String? = null

        while(true) {
            when(reader.selectName(fieldNames)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Rewind so the fragment adapter reads the same object from the start
        reader.rewind()
        val formattedText = FormattedTextAdapter.fromJson(reader, customScalarAdapters)

        // missingField does not return, so a missing __typename aborts the parse even after the
        // formatted text has been read successfully.
        if (__typename == null) missingField(reader, "__typename")

        return OptionalButton(
            __typename = __typename,
            formattedText = formattedText
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: OptionalButton) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        FormattedTextAdapter.toJson(writer, customScalarAdapters, value.formattedText)
    }
}
