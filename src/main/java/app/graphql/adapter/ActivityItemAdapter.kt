/*
 * Decodes and encodes an activity object whose concrete GraphQL type decides which of two
 * inline-fragment branches is filled. fromJson first reads __typename. Then, for each branch whose
 * type condition accepts that name, it rewinds the reader and hands the whole object to that
 * branch's adapter: SentenceAdapter for read-aloud and ActivityFragmentAdapter for fill-the-gap.
 * writeValue mirrors this by writing __typename and then the fields of each non-null branch into
 * the one open object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

internal object ActivityItemAdapter: Adapter<ActivityAllData> {



    private val typenameOnly = listOf(
            "__typename"
    )

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityAllData) {
        writeValue(writer, customScalarAdapters, value)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityAllData {

        var __typename: String? = null
        var onActivityReadAloud: ActivityAllData.OnActivityReadAloud? = null
        var onActivityFillTheGap: ActivityAllData.OnActivityFillTheGap? = null

        // The scan ends on the first selectName result other than 0.
        while (true) {
            when (reader.selectName(typenameOnly)) {
                0 -> __typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Unlike the fragment adapters, a missing name fails here with an IllegalStateException
        // carrying this message, before either branch is tried.
        checkNotNull(__typename) { "__typename was not found" }

        // Each inline fragment whose type condition matches re-reads the object from the start
        if (
                possibleTypes("ActivityReadAloud").evaluate(customScalarAdapters.falseVariables,__typename,customScalarAdapters.deferredFragmentIdentifiers, null)
        ) {

            reader.rewind()
            onActivityReadAloud = SentenceAdapter.fromJson(reader, customScalarAdapters)
        }
        // The two checks are independent ifs, not else branches: for __typename
        // "ActivityFillTheGap" only this one matches and onActivityReadAloud stays null, while a
        // name matching neither leaves both branches null.
        if (
                possibleTypes("ActivityFillTheGap").evaluate(customScalarAdapters.falseVariables,__typename,customScalarAdapters.deferredFragmentIdentifiers, null)
        ) {
            // A fresh rewind is needed because the read-aloud adapter may already have consumed
            // the object.
            reader.rewind()
            onActivityFillTheGap = ActivityFragmentAdapter.fromJson(reader, customScalarAdapters)
        }

        return ActivityAllData(
                __typename, onActivityReadAloud, onActivityFillTheGap
        )
    }

    /**
     * The caller must have the object open; each branch adapter adds its fields to it, so a value
     * with both branches set writes both field sets into the same object.
     */
    fun writeValue(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: ActivityAllData
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        value.onActivityReadAloud?.let { SentenceAdapter.toJson(writer, customScalarAdapters, it) }
        value.onActivityFillTheGap?.let { ActivityFragmentAdapter.toJson(writer, customScalarAdapters, it) }
    }

}
