/*
 * Reads and writes the top-level data of GuidedStoryConfigurationQuery. Its one required field,
 * getGuidedStoryConfigurationOptions, is delegated to GenresAndStylesAdapter and stored in Data
 * under the property name options.
 */
package app.graphql.adapters

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj
import com.quasadex.shared.GuidedStoryConfigurationQuery

object GuidedStoryOptionsQueryAdapter : Adapter<GuidedStoryConfigurationQuery.Data> {
    private val RESPONSE_NAMES = listOf("getGuidedStoryConfigurationOptions")

    override fun fromJson(
        reader: JsonReader,
        customScalarAdapters: CustomScalarAdapters
    ): GuidedStoryConfigurationQuery.Data {
        var getGuidedStoryConfigurationOptions: GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions? = null
        while (true) {
                when (reader.selectName(RESPONSE_NAMES)) {
                    // Plain obj() without buffering is enough here, because GenresAndStylesAdapter
                    // reads its fields in one pass and never rewinds.
                    0 -> getGuidedStoryConfigurationOptions = GenresAndStylesAdapter.obj().fromJson(reader, customScalarAdapters)
                else -> break
                }

        }
        // An absent or null getGuidedStoryConfigurationOptions throws through missingField instead
        // of producing Data with no options.
        if (getGuidedStoryConfigurationOptions == null) {
 missingField(reader, "getGuidedStoryConfigurationOptions") }
        return GuidedStoryConfigurationQuery.Data(
            options = getGuidedStoryConfigurationOptions,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GuidedStoryConfigurationQuery.Data
    ) {
        write(writer, customScalarAdapters, value)
    }

    fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        value: GuidedStoryConfigurationQuery.Data
    ) {
        // The JSON key stays getGuidedStoryConfigurationOptions even though the Kotlin property is
        // named options, so renaming the property does not change the wire format.
        writer.name("getGuidedStoryConfigurationOptions")
        GenresAndStylesAdapter.obj().toJson(writer, customScalarAdapters, value.options)
    }
}
