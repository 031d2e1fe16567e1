package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

/**
 * Adapter for handling the OnAction data in QueryBannerIconGrid
 */
object ItemAdapter3 : Adapter<QueryBannerIconGrid.OnAction> {

    // Field name we're looking for
    private val RESPONSE_NAMES = listOf("__typename")

    /**
     * The loop only consumes leading __typename entries; the first other name stops it, and the
     * rest is left for the ActionButton fragment.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIconGrid.OnAction {
        // Initialize a variable to store the __typename field
        var typename: String? = null

        // Get the __typename field first
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            // If __typename appears more than once, the last value wins.
            typename = StringAdapter.fromJson(reader, customScalarAdapters)
        }

        // Rewind the reader to the start
        reader.rewind()

        // Parse the ActionButton fragment
        val queryBannerAction = ActionButtonAdapter.fromJson(reader, customScalarAdapters)

        // Return an instance of the OnAction data class with both the typename and action data;
        // a missing __typename is an error
        return QueryBannerIconGrid.OnAction(typename ?: missingField(reader, "__typename"), queryBannerAction)
    }

    /**
     * Both parts write into one object the caller has opened, so ActionButtonAdapter must not emit
     * its own __typename a second time.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIconGrid.OnAction) {
        // Write the __typename field
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        // Write the ActionButton fragment data
        ActionButtonAdapter.toJson(writer, customScalarAdapters, value.queryBannerAction)
    }
}
