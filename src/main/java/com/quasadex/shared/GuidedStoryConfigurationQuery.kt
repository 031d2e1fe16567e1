/*
 * Defines a GraphQL query with no variables that fetches the genres and image styles offered for
 * guided story configuration, along with the classes its response fills. document() returns the
 * text from queryText(), and adapter() supplies the reader that builds Data.
 */
package com.quasadex.shared

import app.graphql.adapters.GuidedStoryOptionsQueryAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import com.quasadex.shared.type.GuidedStoryGenre

class GuidedStoryConfigurationQuery : Query<GuidedStoryConfigurationQuery.Data> {

    companion object {

        fun queryText(): String {
            return """query GetGuidedStoryConfiguration { getGuidedStoryConfigurationOptions { genres imageStyles { label previewImage { src } style } } }"""
        }
    }

    /**
     * The property is named options but the response key is getGuidedStoryConfigurationOptions, so
     * linking the two relies on the adapter from adapter().
     */
    data class Data(val options: GuidedStoryConfigurationOptions) : Query.Data

    /**
     * The query selects genres as a plain list field, but here it is typed with GuidedStoryGenre
     * rather than String.
     */
    data class GuidedStoryConfigurationOptions(val genres: List<GuidedStoryGenre>, val imageStyles: List<ImageStyle>)

    data class ImageStyle(val label: String, val previewImage: PreviewImage, val style: String)

    data class PreviewImage(val src: String)

    override fun adapter(): Adapter<Data> {
        return GuidedStoryOptionsQueryAdapter.obj()
    }

    override fun document(): String {
        return queryText()
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaults: Boolean) {
        // This query takes no variables.
    }

    /**
     * Instances carry no state, so any two compare equal and share the class-based hash.
     */
    override fun equals(other: Any?): Boolean = other != null && other::class == GuidedStoryConfigurationQuery::class

    override fun hashCode(): Int = GuidedStoryConfigurationQuery::class.hashCode()

    override fun id(): String {
        return "2df18475643351a1c0943ec9a76e3333a5ef58ed78e6dfde31436ef3ca2738c2";
    }

    override fun name(): String {
        return "GetGuidedStoryConfiguration";
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()
}
