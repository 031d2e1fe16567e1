package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.evaluate
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.possibleTypes

/**
 * Adapter for parsing library items from JSON
 * Handles different types of library items (studio books, series) using GraphQL type conditions
 */
object GenericLibraryItemAdapter : Adapter<GenericLibraryItem> {

    /**
     * Only __typename is read here; each type-specific adapter reads the rest after a rewind.
     */
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * An item may match neither type, and then both data members stay null while __typename is
     * kept.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GenericLibraryItem {

        var typename: String? = null

        // First, read the __typename field to determine what type of item this is
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }

        // Make sure we got the type information
        if (typename == null) {
            // Without __typename no type condition can be evaluated, so parsing stops rather than
            // guessing a type.
            throw IllegalStateException("__typename was not found")
        } else {
            var studioBookCoverData: StudioBookCoverData? = null
            var seriesInfo: SeriesInfo? = null

            // Check if this is a StudioLibraryBook and parse it if so
            if (possibleTypes("StudioLibraryBook").evaluate(
                    customScalarAdapters.falseVariables,
                    typename,
                    customScalarAdapters.deferredFragmentIdentifiers,
                    null
                )
            ) {
                // The reader is past __typename, so it must go back to the start of the object for
                // the fragment adapter to see every field again.
                reader.rewind()
                studioBookCoverData = StudioBookCoverDataAdapter.fromJson(reader, customScalarAdapters)
            }

            // Check if this is a StudioSeries and parse it if so
            if (possibleTypes("StudioSeries").evaluate(
                    customScalarAdapters.falseVariables,
                    typename,
                    customScalarAdapters.deferredFragmentIdentifiers,
                    null
                )
            ) {
                // A second rewind is needed because the StudioLibraryBook branch may already have
                // consumed the object.
                reader.rewind()
                seriesInfo = SeriesInfoAdapter.fromJson(reader, customScalarAdapters)
            }

            // Create the GenericLibraryItem object with all parsed data
            return GenericLibraryItem(
                __typename = typename,
                studioBookCoverData = studioBookCoverData,
                seriesInfo = seriesInfo
            )
        }
    }

    /**
     * The fragment adapters write their fields into the same flat object after __typename,
     * following the shape they were read from.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GenericLibraryItem) {
        // Write the type information first
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)

        // Write the studio book data if it exists
        if (value.studioBookCoverData != null) {
            StudioBookCoverDataAdapter.toJson(writer, customScalarAdapters, value.studioBookCoverData)
        }

        // Write the series data if it exists
        if (value.seriesInfo != null) {
            SeriesInfoAdapter.toJson(writer, customScalarAdapters, value.seriesInfo)
        }
    }
}
