/*
 * Converts QueryBannerIconGrid.Text to and from JSON; the object carries its own __typename plus a
 * styled-text fragment's fields in the same JSON object. fromJson reads __typename, rewinds, and
 * has StyledTextAdapter2 read the object again. toJson writes __typename and then lets
 * StyledTextAdapter2 add its fields.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ObjectWrapperAdapter : Adapter<QueryBannerIconGrid.Text> {
    private val responseNames = listOf("__typename")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerIconGrid.Text) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
    }

    @Suppress("NAME_SHADOWING")
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerIconGrid.Text {
        var typename: String? = null
        while (true) {
            when (reader.selectName(responseNames)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // the fragment fields are read from the same object again
        reader.rewind()
        // Runs after the rewind above, because the loop has already read to the end of the object.
        // A missing __typename is reported only after this fragment has been parsed.
        val queryBannerStyledText = StyledTextAdapter2.fromJson(reader, customScalarAdapters)
        return QueryBannerIconGrid.Text(
            __typename = typename ?: missingField(reader, "__typename"),
            queryBannerStyledText = queryBannerStyledText,
        )
    }
}
