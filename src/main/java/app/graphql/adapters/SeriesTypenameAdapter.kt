/*
 * Converts AllAssignedActivitiesQuery.AssignedActivity, which keeps the object's __typename next
 * to the fields ActivityAdapter reads from the same object. Reading takes two passes over one
 * object, so the reader must support rewind. Writing puts the typename first and then
 * ActivityAdapter's fields into the same object.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import app.graphql.adapter.ActivityAdapter
import com.quasadex.shared.AllAssignedActivitiesQuery

public object SeriesTypenameAdapter :
        Adapter<AllAssignedActivitiesQuery.AssignedActivity> {
    private val RESPONSE_NAMES: List<String> = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters):
            AllAssignedActivitiesQuery.AssignedActivity {
        var typename: String? = null
        // The first pass looks only for __typename and passes over every other key, ending when
        // selectName returns -1.
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // The fragment reads the same object again from its start
        reader.rewind()
        // This runs before the typename check, so a response without __typename still goes through
        // ActivityAdapter before missingField throws.
        val activityAssignmentData = ActivityAdapter.fromJson(reader, customScalarAdapters)
        return AllAssignedActivitiesQuery.AssignedActivity(
                __typename = if (typename == null) {
                    missingField(reader, "__typename")
                } else {
                    typename
                },
                activityAssignmentData = activityAssignmentData
        )
    }

    override fun toJson(
            writer: JsonWriter,
            customScalarAdapters: CustomScalarAdapters,
            value: AllAssignedActivitiesQuery.AssignedActivity,
    ) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // ActivityAdapter writes no key of its own, which merges its fields into the object right
        // after __typename.
        ActivityAdapter
                .toJson(writer, customScalarAdapters, value.activityAssignmentData)
    }
}
