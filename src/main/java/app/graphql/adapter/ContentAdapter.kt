/*
 * Reads and writes a BookCompleteData.Node whose JSON object holds a __typename plus the fields
 * that SeriesInfoAdapter handles. fromJson reads __typename first, then rewinds the same reader so
 * SeriesInfoAdapter parses the whole object again. toJson writes both parts into one flat object
 * instead of nesting them.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ContentAdapter: Adapter<BookCompleteData.Node> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BookCompleteData.Node {
        var _typename: String? = null

        while(true){
            when(reader.selectName(RESPONSE_NAMES)){
                0 -> _typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // rewind and read the fragment's fields from the same object
        reader.rewind()
        // Called after the rewind so SeriesInfoAdapter starts at the object's first field instead
        // of at its end.
        val seriesInfo = SeriesInfoAdapter.fromJson(reader, customScalarAdapters)
        return BookCompleteData.Node(
            __typename = _typename ?: missingField(reader, "__typename"),
            seriesInfo = seriesInfo
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BookCompleteData.Node) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        SeriesInfoAdapter.toJson(writer, customScalarAdapters, value.seriesInfo)
    }
    private val RESPONSE_NAMES = listOf("__typename")

}
