package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.BooleanAdapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

// An adapter for converting our API's GraphQL responses into SeriesInfo objects
object SeriesInfoAdapter : Adapter<SeriesInfo> {

    // The specific fields we want to read from the GraphQL response
    private val RESPONSE_NAMES = listOf(
        "id",
        "name",
        "priority",
        "isFavourite",
        "books",
        "progress"
    )

    /**
     * Only id and isFavourite are required; the other four may be null or absent and pass through
     * as null.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): SeriesInfo {
        // Variables to store the data we're extracting
        var id: String? = null
        // Boolean? rather than Boolean, so that a missing isFavourite is told apart from false and
        // reported by missingField.
        var isFavourite: Boolean? = null
        var name: String? = null
        var priority: Int? = null
        // The chain reads a nullable list of non-null objects: a null list is allowed, but a null
        // element inside it is not.
        var books: List<SeriesInfo.Book>? = null
        // obj(true) passes true to obj, unlike the plain obj() used for books; the same call is
        // repeated in toJson so both directions treat progress alike.
        var progress: SeriesInfo.Progress? = null

        // Loop through all fields in the JSON response
        while (true) {
            // Match each field name in order to know what we're reading
            when (reader.selectName(RESPONSE_NAMES)) {
                // id field - parse as non-null string
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                // name field - parse as nullable string
                1 -> name = NullableStringAdapter.fromJson(reader, customScalarAdapters)
                // priority field - parse as nullable integer
                2 -> priority = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // isFavourite field - parse as boolean
                3 -> isFavourite = BooleanAdapter.fromJson(reader, customScalarAdapters)
                // books field - parse as nullable list of Book objects
                4 -> books = BookEpisodeAdapter.obj().list().nullable().fromJson(reader, customScalarAdapters)
                // progress field - parse as nullable Progress object
                5 -> progress = MediaRefAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // Verify we got all required fields and create the SeriesInfo object
        return SeriesInfo(
            id = id ?: missingField(reader, "id"),
            isFavourite = isFavourite ?: missingField(reader, "isFavourite"),
            name = name,
            priority = priority,
            books = books,
            progress = progress
        )
    }

    /**
     * Every field is written, nulls included, so a round trip gives back absent optional fields as
     * explicit JSON nulls.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: SeriesInfo) {
        // Write each field to the JSON output, matching the reading order
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("name")
        NullableStringAdapter.toJson(writer, customScalarAdapters, value.name)
        writer.name("priority")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.priority)
        writer.name("isFavourite")
        BooleanAdapter.toJson(writer, customScalarAdapters, value.isFavourite)
        writer.name("books")
        BookEpisodeAdapter.obj().list().nullable().toJson(writer, customScalarAdapters, value.books)
        writer.name("progress")
        MediaRefAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.progress)
    }
}
