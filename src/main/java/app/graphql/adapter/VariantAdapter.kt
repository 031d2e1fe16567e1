/*
 * Parses and writes GuidedStoryPlaythroughFragment as one JSON object with an id, a variant id, a
 * nested story object and a list of step objects. Reading collects the four fields in whatever
 * order they arrive, while writing emits them in a fixed order. Nested parts go through
 * TypenameAndNodeFragmentAdapter and StoryChoiceAdapter.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.obj

/**
 * All four fields are required; a response lacking any of them fails instead of yielding a partial
 * GuidedStoryPlaythroughFragment.
 */
object VariantAdapter : Adapter<GuidedStoryPlaythroughFragment> {

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): GuidedStoryPlaythroughFragment {
        var id: String? = null
        var variantId: String? = null
        var story: GuidedStoryPlaythroughFragment.Story? = null
        var steps: List<GuidedStoryPlaythroughFragment.Step>? = null
        while (true) {
            // The index follows the order of RESPONSE_NAMES, so reordering that list means
            // changing these branches too.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = StringAdapter.fromJson(reader, customScalarAdapters)
                1 -> variantId = StringAdapter.fromJson(reader, customScalarAdapters)
                // obj(true) buffers the story object, letting its adapter rewind within it; steps
                // uses unbuffered obj(), one per list element.
                2 -> story =
                    TypenameAndNodeFragmentAdapter.obj(true).fromJson(reader, customScalarAdapters)
                3 -> steps =
                    StoryChoiceAdapter.obj().list().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // missingField throws, so the constructor call below receives only non-null values.
        if (id == null) missingField(reader, "id")
        if (variantId == null) missingField(reader, "variantId")
        if (story == null) missingField(reader, "story")
        if (steps == null) missingField(reader, "steps")
        return GuidedStoryPlaythroughFragment(
            id,
            variantId,
            story,
            steps
        )
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: GuidedStoryPlaythroughFragment) {
        writer.name("id")
        StringAdapter.toJson(writer, customScalarAdapters, value.id)

        writer.name("variantId")
        StringAdapter.toJson(writer, customScalarAdapters, value.variantId)

        writer.name("story")
        TypenameAndNodeFragmentAdapter.obj(true).toJson(writer, customScalarAdapters, value.story)

        writer.name("steps")
        StoryChoiceAdapter.obj().list().toJson(writer, customScalarAdapters, value.steps)
    }

    private val RESPONSE_NAMES = listOf("id", "variantId", "story", "steps")
}
