/*
 * Turns a stage object with four string fields into BookCompleteData.Stage and back. fromJson
 * stores each field it finds, in any order, and throws for the first required field that is still
 * absent. toJson writes the same four names in a fixed order into an object that the caller has
 * opened.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Decodes a BookCompleteData.Stage. All four fields are non-null strings.
 */
object StageAdapter : Adapter<BookCompleteData.Stage> {

    /**
     * The when branches below depend on this order: id is 0, name 1, textColor 2 and
     * backgroundColor 3.
     */
    private val RESPONSE_NAMES = listOf("id", "name", "textColor", "backgroundColor")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Stage {
        var id: String? = null
        var name: String? = null
        var textColor: String? = null
        var backgroundColor: String? = null

        // A duplicated name overwrites the earlier value, and a result outside 0 to 3 ends the
        // scan.
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> textColor = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> backgroundColor = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }


        // The checks run in argument order, so {"id":"1","name":"x"} passes id and name and then
        // throws at textColor, never reaching backgroundColor.
        return BookCompleteData.Stage(
                id = id ?: missingField(reader, "id"),
                name = name ?: missingField(reader, "name"),
                textColor = textColor ?: missingField(reader, "textColor"),
                backgroundColor = backgroundColor ?: missingField(reader, "backgroundColor")
        )
    }

    /**
     * Every value goes through the non-null StringAdapter, so the output always holds all four
     * fields as strings in this order.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Stage) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)

        writer.name("textColor")
        StringAdapter.toJson(writer, customScalarAdapters, value.textColor)

        writer.name("backgroundColor")
        StringAdapter.toJson(writer, customScalarAdapters, value.backgroundColor)
    }
}
