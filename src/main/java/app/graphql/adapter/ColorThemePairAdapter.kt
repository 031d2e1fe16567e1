package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Adapter for reading/writing ColorThemePair objects from JSON
 * Used to handle color values that have light and dark mode variants
 */
object ColorThemePairAdapter : Adapter<ColorThemePair> {

    // JSON field names we're looking for
    private val RESPONSE_NAMES = listOf("light", "dark")

    /**
     * An unknown field name ends the loop, so both keys must be read before any unlisted one.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ColorThemePair {

        // Initialize our fields to null - we'll fill them in as we read the JSON
        var light: String? = null
        var dark: String? = null

        // Read through the JSON until we reach the end of the object
        while (true) {
            // Try to match the next field name
            when (reader.selectName(RESPONSE_NAMES)) {
                // Found "light" - read its value as a string
                0 -> light = StringAdapter.fromJson(reader, customScalarAdapters)
                // Found "dark" - read its value as a string
                1 -> dark = StringAdapter.fromJson(reader, customScalarAdapters)
                // No more fields to process, done reading
                else -> break
            }
        }

        // Create the ColorThemePair object. Light and dark values are required
        return ColorThemePair(
            light = light ?: missingField(reader, "light"),
            dark = dark ?: missingField(reader, "dark")
        )
    }

    /**
     * Writes fields into an object the caller has already opened; the field order matches
     * RESPONSE_NAMES.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ColorThemePair) {
        // Write the light color value
        writer.name("light")
        StringAdapter.toJson(writer, customScalarAdapters, value.light)

        // Write the dark color value
        writer.name("dark")
        StringAdapter.toJson(writer, customScalarAdapters, value.dark)
    }
}
