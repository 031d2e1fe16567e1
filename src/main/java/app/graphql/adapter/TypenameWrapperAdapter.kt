/*
 * Decodes a QueryBannerLogoGrid.Text by reading its __typename and then letting StyledTextAdapter2
 * read the same object again from the start. toJson writes __typename and then
 * StyledTextAdapter2's fields into a single object.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object TypenameWrapperAdapter : Adapter<QueryBannerLogoGrid.Text> {
    private val RESPONSE_NAMES = listOf(
        "__typename",
    )

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): QueryBannerLogoGrid.Text {
        // read the "__typename" field
        var typename: String? = null
        // The loop records only __typename and skips every other field, so the reader reaches the
        // end of the object. rewind needs the object to be buffered, which obj(true) on the
        // caller's side provides.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break@loop
            }
        }
        // then we rewind it to let other adapters process it
        reader.rewind()
        val queryBannerStyledText = StyledTextAdapter2.fromJson(reader, customScalarAdapters)
        // An object without __typename fails in missingField even though the styled text has
        // already been read.
        return QueryBannerLogoGrid.Text(
            __typename = typename ?: missingField(reader, "__typename"),
            queryBannerStyledText = queryBannerStyledText,
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: QueryBannerLogoGrid.Text) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        StyledTextAdapter2.toJson(writer, customScalarAdapters, value.queryBannerStyledText)
    }
}
