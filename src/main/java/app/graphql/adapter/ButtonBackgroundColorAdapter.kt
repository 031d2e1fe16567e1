/*
 * Decodes and encodes a button's BackgroundColor, which joins the object's __typename with
 * ColorThemePair fields taken from that same JSON object. fromJson reads the object twice: one
 * pass picks out __typename, then a rewind lets ColorThemePairAdapter read it from the start.
 * toJson writes no object start or end itself, so the caller must open the object before and close
 * it after.
 */
package app.graphql.adapter

import app.graphql.adapter.QueryBannerButton.BackgroundColor
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField

object ButtonBackgroundColorAdapter : Adapter<BackgroundColor> {

    private val RESPONSE_NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): BackgroundColor {
        var typename: String? = null
        // Each result of 0 stores the typename and goes on scanning; any other result ends the
        // loop.
        while(true) {
            when(reader.selectName(RESPONSE_NAMES)) {
                0 -> typename = StringAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }

        // go back so the fragment adapter reads the same object
        reader.rewind()

        // This runs only after rewind, so ColorThemePairAdapter reads the rewound object from its
        // first field.
        val colorThemePair = ColorThemePairAdapter.fromJson(reader, customScalarAdapters)

        // A missing __typename throws through missingField instead of leaving a null in the
        // result.
        return BackgroundColor(
                __typename = typename
                ?: missingField(reader, "__typename"),
                colorThemePair = colorThemePair
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: BackgroundColor) {
        writer.name("__typename")
        StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
        ColorThemePairAdapter.toJson(writer, customScalarAdapters, value.colorThemePair)
    }

}
