package app.graphql.adapter

import app.graphql.adapter.ApolloAdapters.Adapter
import app.graphql.adapter.ApolloAdapters.Adapters
import app.graphql.adapter.ApolloAdapters.CustomScalarAdapters
import app.graphql.adapter.ApolloAdapters.FieldErrors
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Adapter for ActivityAllData.OnActivityReadAloud
 */
object SentenceAdapter : Adapter<ActivityAllData.OnActivityReadAloud> {
    /**
     * Only the fields declared directly on this type; the shared fragment fields are parsed
     * separately from the same object.
     */
    private val RESPONSE_NAMES = listOf("__typename", "sentence")

    override fun fromResponse(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): ActivityAllData.OnActivityReadAloud {
        var typename: String? = null
        var sentence: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                1 -> sentence = Adapters.stringAdapter.fromResponse(reader, customScalarAdapters)
                else -> break
            }
        }
        // The shared fragment is read from the same object, so start over
        reader.rewind()
        val activityShared: ActivityShared = ContentAdapter2.fromResponse(reader, customScalarAdapters)

        // Checked after the fragment parse, so a missing field is reported only once the fragment
        // has been read.
        if (typename == null) FieldErrors.missingField(reader, "__typename")
        if (sentence == null) FieldErrors.missingField(reader, "sentence")

        return ActivityAllData.OnActivityReadAloud(
            typename = typename,
            sentence = sentence,
            activityShared = activityShared
        )
    }

    override fun toResponse(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: ActivityAllData.OnActivityReadAloud
    ) {
        writer.name("__typename")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.typename)
        writer.name("sentence")
        Adapters.stringAdapter.toResponse(writer, customScalarAdapters, value.sentence)
        // Writes the fragment's keys into the same object with no name of its own, matching how it
        // is read back.
        ContentAdapter2.toResponse(writer, customScalarAdapters, value.activityShared)
    }
}
