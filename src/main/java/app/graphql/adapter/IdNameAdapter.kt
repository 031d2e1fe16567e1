package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

// An adapter for our JSON responses to ActivityShared.Stage objects
object IdNameAdapter : Adapter<ActivityShared.Stage> {

    // Define JSON property names we'll be looking for
    private val RESPONSE_NAMES = listOf("id", "name")

    /**
     * Fields may arrive in any order; selectName returns the index in RESPONSE_NAMES, so the 0 and
     * 1 branches must stay in step with that list.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ActivityShared.Stage {

        // Initialize variables to hold our parsed data
        var id: String? = null
        // Both start null so that a field absent from the response is caught by missingField
        // rather than slipping through as an empty value.
        var name: String? = null

        // Read through the JSON until we reach the end of the object
        while (true) {
            // Try to match the next property name
            when (reader.selectName(RESPONSE_NAMES)) {
                // Found "id" - parse as a string
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // Found "name" - parse as a string
                1 -> name = StringAdapter.fromJson(reader, customScalarAdapters)
                // No more known properties, done reading
                else -> break
            }
        }

        // Verify we got both required fields and create the object
        return ActivityShared.Stage(
            id = id ?: missingField(reader, "id"),
            name = name ?: missingField(reader, "name")
        )
    }

    /**
     * Writes only the two fields, with no beginObject or endObject, so the caller must already
     * have opened the enclosing object.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ActivityShared.Stage) {
        // Write the "id" field
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        // Write the "name" field
        writer.name("name")
        StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
}
