/*
 * Converts the guided-story configuration options between JSON and
 * GuidedStoryConfigurationOptions. There are two required lists: genres, parsed element by element
 * with GuidedStoryGenreAdapter, and imageStyles, a list of objects read by
 * LabelPreviewStyleAdapter.
 */
package app.graphql.adapters

import app.adapters.GuidedStoryGenreAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GuidedStoryConfigurationQuery
import com.quasadex.shared.type.GuidedStoryGenre

object GenresAndStylesAdapter : Adapter<GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions> {
    /**
     * Index 0 of this list selects genres and index 1 selects imageStyles in the when below, so
     * the order here must match those branches.
     */
    private val RESPONSE_NAMES = listOf("genres", "imageStyles")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions {
        var genres: List<GuidedStoryGenre>? = null
        var imageStyles: List<GuidedStoryConfigurationQuery.ImageStyle>? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    0 -> genres = GuidedStoryGenreAdapter.list().fromJson(reader, customScalarAdapters)
                    // obj() wraps the element adapter so each entry is read as a JSON object, and
                    // list() applies it to every element in order.
                    1 -> imageStyles = LabelPreviewStyleAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // Both lists are required: a missing key throws through missingField, while an empty list
        // such as [] passes and is kept as it is.
        if (genres == null) {
 missingField(reader, "genres") }
        if (imageStyles == null) {
 missingField(reader, "imageStyles") }
        return GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions(
            genres = genres,
            imageStyles = imageStyles,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions
    ) {
        writer.name("genres")
        GuidedStoryGenreAdapter.list().toJson(writer, customScalarAdapters, value.genres)
        // Keys are written in the same order as RESPONSE_NAMES, genres then imageStyles.
        writer.name("imageStyles")
        LabelPreviewStyleAdapter.obj().list().toJson(writer, customScalarAdapters, value.imageStyles)
    }
}
