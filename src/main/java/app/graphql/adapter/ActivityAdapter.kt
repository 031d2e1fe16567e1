/*
 * Converts an activity assignment between JSON and ActivityAssignmentData, made of three string
 * fields and a nested activity object. fromJson takes the fields in whatever order they arrive and
 * then checks that all four were present. toJson writes the four names in a fixed order. The
 * nested activity goes through ActivityDetailsAdapter wrapped by obj(true), which opens, closes
 * and buffers that inner object so the inner adapter can rewind over it.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

object ActivityAdapter : Adapter<ActivityAssignmentData> {

    /**
     * The position of each name is the number selectName returns, so reordering this list means
     * reordering the when branches to match.
     */
    private val RESPONSE_NAMES = listOf("id", "visibleFromTime", "visibleToTime", "activity")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityAssignmentData {

        var id: String? = null
        var visibleFromTime: String? = null
        var visibleToTime: String? = null
        var activity: ActivityAssignmentData.Activity2? = null

        // Each pass reads one listed field, and a repeated name overwrites the earlier value; any
        // result other than 0 to 3 ends the loop.
        while (true) {

            when (reader.selectName(RESPONSE_NAMES)) {

                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> visibleFromTime = StringAdapter.fromJson(reader, customScalarAdapters)
                2 -> visibleToTime = StringAdapter.fromJson(reader, customScalarAdapters)
                3 -> activity = ActivityDetailsAdapter.obj(true).fromJson(reader, customScalarAdapters)
                else -> break

            }
        }

        // missingField throws, so an absent field fails here instead of yielding null; the checks
        // come after the loop, so input field order does not matter.
        if (id == null) missingField(reader, "id")
        if (visibleFromTime == null) missingField(reader, "visibleFromTime")
        if (visibleToTime == null) missingField(reader, "visibleToTime")
        if (activity == null) missingField(reader, "activity")

        return ActivityAssignmentData(
            id = id,
            visibleFromTime = visibleFromTime,
            visibleToTime = visibleToTime,
            activity = activity
        )

    }

    /**
     * Only names and values are written here; the enclosing braces come from whatever wraps this
     * adapter.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityAssignmentData) {

        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("visibleFromTime")
        StringAdapter.toJson(writer, customScalarAdapters, value.visibleFromTime)
        writer.name("visibleToTime")
        StringAdapter.toJson(writer, customScalarAdapters, value.visibleToTime)
        writer.name("activity")
        ActivityDetailsAdapter.obj(true).toJson(
            writer,
            customScalarAdapters,
           value.activity
        )

    }
}
