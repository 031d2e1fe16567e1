/*
 * Converts the read-aloud variant of an activity, which has a type name and a sentence plus an
 * embedded shared activity fragment. After taking its own two fields, it rewinds the reader so
 * ContentAdapter2 can read the shared fields from the same object. When writing, it appends those
 * fields after its own.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.missingField

/**
 * Adapter for ActivityAllData.OnActivityReadAloud
 */
object SentenceAdapter : Adapter<ActivityAllData.OnActivityReadAloud> {
    private val RESPONSE_NAMES = listOf("__typename", "sentence")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): ActivityAllData.OnActivityReadAloud {
        var typename: String? = null
        var sentence: String? = null

        // Fields this list does not name are left to the fragment read that follows the rewind.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> sentence = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The shared fragment is read from the same object, so start over
        reader.rewind()
        // The rewind must come first: after the loop the reader is at the object's end, and the
        // fragment adapter would find nothing to read.
        val activityShared: ActivityShared = ContentAdapter2.fromJson(reader, customScalarAdapters)

        if (typename == null) missingField(reader, "__typename")
        if (sentence == null) missingField(reader, "sentence")

        return ActivityAllData.OnActivityReadAloud(
            __typename = typename,
            sentence = sentence,
            activityShared = activityShared
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ActivityAllData.OnActivityReadAloud
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        writer.name("sentence")
        StringAdapter.toJson(writer, customScalarAdapters, value.sentence)
        ContentAdapter2.toJson(writer, customScalarAdapters, value.activityShared)
    }
}
