/*
 * Translates a cover variants object to and from QuizData.CoverVariants, storing the object's
 * __typename with a covers fragment that CoversAdapter parses from the same JSON object. The
 * reader makes two passes, first picking out __typename and then, after a rewind, giving the whole
 * object to CoversAdapter. The writer emits __typename followed by CoversAdapter's fields inside
 * the caller's open object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

internal object TextNodeAdapter: Adapter<QuizData.CoverVariants> {

    private val typenameOnly = listOf(
            "__typename"
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizData.CoverVariants) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QuizData.CoverVariants {

        var __typename: String? = null
        // Leaves the loop on any selectName result other than 0.
        while (true) {
            when (reader.selectName(typenameOnly)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment is read from the same object, so start over
        reader.rewind()
        val covers = CoversAdapter.fromJson(reader, customScalarAdapters)

        // Checked after CoversAdapter has read the object; missingField throws, so no
        // CoverVariants is built without a name.
        if (__typename == null) {
            missingField(reader, "__typename")
        }
        return QuizData.CoverVariants(__typename,
                covers

        )
    }

    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QuizData.CoverVariants) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        CoversAdapter.toJson(writer, customScalarAdapters, value.covers)
    }


}
