/*
 * Maps the `... on TeacherSummaryType` part of MyAiBooksQuery's user to and from JSON. Its single
 * required `myAiBooks` object is handed to EdgesAdapter. TeacherSummaryUnionAdapter calls this
 * adapter only after matching the typename and rewinding the reader.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.MyAiBooksQuery

/** Adapter for MyAiBooksQuery's `... on TeacherSummaryType` selection with its required `myAiBooks` field. */
object MyAiBooksAdapter : Adapter<MyAiBooksQuery.OnTeacherSummaryType> {
    private val RESPONSE_NAMES = listOf("myAiBooks")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MyAiBooksQuery.OnTeacherSummaryType) = writeValue(writer, customScalarAdapters, value)

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MyAiBooksQuery.OnTeacherSummaryType {
        var myAiBooks: MyAiBooksQuery.MyAiBooks? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj() reads the opening and closing braces of the nested object around the
                // fields that EdgesAdapter reads.
                0 -> myAiBooks = EdgesAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws when `myAiBooks` is absent from the object. Because missingField does not return,
        // the value is non-null in the constructor call.
        if (myAiBooks == null) missingField(reader, "myAiBooks")
        return MyAiBooksQuery.OnTeacherSummaryType(myAiBooks)
    }

    /**
     * Writes fields only, into the object already opened by the caller.
     */
    fun writeValue(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MyAiBooksQuery.OnTeacherSummaryType) {
        writer.name("myAiBooks")
        EdgesAdapter.obj().toJson(writer, customScalarAdapters, value.myAiBooks)
    }
}
