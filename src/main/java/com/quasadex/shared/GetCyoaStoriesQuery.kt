/*
 * Describes a GraphQL query for the Apollo runtime that fetches guided stories for a
 * GetGuidedStoriesInput. The runtime takes document() and id() and writes the variables through
 * ModelInputAdapter. It reads the response with GuidedStoriesAdapter into Data, a list of
 * GetGuidedStory items, each pairing a __typename with a GuidedStoryFragment. The document spreads
 * a named fragment, so the fragment definition travels in the same string, and the fragment class
 * must stay in step with that field list.
 */
package com.quasadex.shared

import app.graphql.adapter.GuidedStoryFragment
import app.account.request.GetGuidedStoriesInput
import app.graphql.adapters.GuidedStoriesAdapter
import app.graphql.adapters.ModelInputAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

class GetCyoaStoriesQuery(
    val input: GetGuidedStoriesInput
) : Query<GetCyoaStoriesQuery.Data> {
    override fun document(): String = DOCUMENT_DEFINITION

    override fun name(): String = "GetCyoaStories"

    /**
     * The root field records no selections, so only the adapter knows the response shape.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    override fun id(): String = OPERATION_ID

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean,
    ) {
        // The whole query object is handed over as the value, so the adapter, not this class,
        // chooses what goes into the variables JSON.
        ModelInputAdapter.writeInput(
            writer = writer,
            value = this,
            customScalarAdapters = customScalarAdapters,
            withDefaultValues = withDefaultValues,
        )
    }

    companion object {
        private const val OPERATION_ID =
            "45910a8e108dfe11d194c88170d5c66509decb0c93359fd4760ab28170316707"
        /**
         * The literal holds two parts, the operation and the GuidedStoryFragment definition, which
         * are sent together; the escaped \$ keeps $input from being read as a Kotlin template.
         */
        val DOCUMENT_DEFINITION: String
            get() = "query GetCyoaStories(\$input: GetGuidedStoriesInput!) { getGuidedStories(input: \$input) { __typename ...GuidedStoryFragment } }  fragment GuidedStoryFragment on GuidedStory { id status genre imageStyle titleImageUrl variants { id language title } }"
    }

    override fun adapter(): Adapter<Data> = GuidedStoriesAdapter.obj()

    /**
     * Equality compares the story list in order, so the same stories in a different order are
     * unequal.
     */
    class Data(
        val getGuidedStories: List<GetGuidedStory>
    ) : Query.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false

            if (getGuidedStories != other.getGuidedStories) return false

            return true
        }

        override fun hashCode(): Int {
            return getGuidedStories.hashCode()
        }

        override fun toString(): String {
            return "Data(getGuidedStories=$getGuidedStories)"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetCyoaStoriesQuery) return false

        if (input != other.input) return false

        return true
    }

    override fun hashCode(): Int {
        return input.hashCode()
    }

    override fun toString(): String {
        return "GetCyoaStoriesQuery(input=$input)"
    }

    /**
     * Keeps __typename alongside the fragment, because the selection asks for it explicitly before
     * the spread.
     */
    class GetGuidedStory(
        val __typename: String,
        val guidedStoryFragment: GuidedStoryFragment
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GetGuidedStory) return false

            if (__typename != other.__typename) return false
            if (guidedStoryFragment != other.guidedStoryFragment) return false

            return true
        }

        override fun hashCode(): Int {
            // Same 31 fold as the other types: the typename hash times 31 plus the fragment hash,
            // consistent with equals.
            return __typename.hashCode() * 31 + guidedStoryFragment.hashCode()
        }

        override fun toString(): String {
            return "GetGuidedStory(__typename=$__typename, guidedStoryFragment=$guidedStoryFragment)"
        }
    }
}
