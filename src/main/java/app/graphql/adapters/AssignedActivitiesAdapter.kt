/*
 * Converts the data of the all-assigned-activities query between JSON and its Kotlin object, which
 * holds one required list field. fromJson scans the object's keys, passes the "assignedActivities"
 * array to SeriesTypenameAdapter one element at a time, and throws if the key never appeared.
 * writeValue emits the same key back through the same adapter chain.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.AllAssignedActivitiesQuery

object AssignedActivitiesAdapter : Adapter<AllAssignedActivitiesQuery.Data> {
    /**
     * selectName returns the position of the matched key in this list, so 0 means
     * "assignedActivities".
     */
    private val RESPONSE_NAMES = listOf<String>(
        "assignedActivities",
    )

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AllAssignedActivitiesQuery.Data
    ) { writeValue(writer, customScalarAdapters, value) }

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): AllAssignedActivitiesQuery.Data {
        var assignedActivities: List<AllAssignedActivitiesQuery.AssignedActivity>? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // obj(true) buffers each array element so SeriesTypenameAdapter can rewind over
                // it; list() walks the JSON array.
                0 -> assignedActivities = SeriesTypenameAdapter.obj(true)
                    .list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Reached when the key is absent; missingField throws an error naming the field, so Data
        // is never built with a null list.
        checkNotNull(assignedActivities) {
            missingField(
                reader,
                "assignedActivities"
            )
        }
        return AllAssignedActivitiesQuery.Data(assignedActivities)
    }

    fun writeValue(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: AllAssignedActivitiesQuery.Data
    ) {
        // Only the name/value pair is written here; the enclosing braces come from whoever calls
        // this adapter.
        writer.name("assignedActivities")
        SeriesTypenameAdapter.obj(true).list().toJson(writer, customScalarAdapters,
            value.assignedActivities)
     }
 }
