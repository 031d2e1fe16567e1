/*
 * Reads an activity object in two passes over the same JSON: first its __typename, then, after
 * rewinding, the whole object through ActivityItemAdapter, and pairs the two results in an
 * Activity2.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ActivityDetailsAdapter : Adapter<ActivityAssignmentData.Activity2> {

    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityAssignmentData.Activity2 {

        var typename: String? = null

        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Go back to the start of the object so the fragment adapter reads it as well
        reader.rewind()

        // rewind depends on a reader that holds this object in memory, which the obj(true) wrapper
        // in ActivityAdapter provides; the fragment adapter starts again from the first field.
        val activityAllData = ActivityItemAdapter.fromJson(reader, customScalarAdapters)

        // This check runs after the fragment parse, so a missing __typename is reported only once
        // ActivityItemAdapter has read the object.
        if (typename == null) missingField(reader, "__typename")

        return ActivityAssignmentData.Activity2(
            typename = typename,
            activityAllData = activityAllData

        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityAssignmentData.Activity2) {

        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.typename)
        // The fragment's fields follow __typename in the same JSON object, with no name of their
        // own, so both parts come out flat in one object.
        ActivityItemAdapter.toJson(writer, customScalarAdapters, value.activityAllData)
    }
}
