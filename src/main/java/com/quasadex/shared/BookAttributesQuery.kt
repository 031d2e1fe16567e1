/*
 * Defines the BookAttributes GraphQL query for Apollo, which takes no variables. The query text,
 * operation id and name are fixed, and LibraryDataAdapter parses the response into the nested Data
 * classes. Each library category is reached through edges and nodes, and each node carries its
 * __typename and a CategoryInfo fragment. With no fields of its own, every instance is
 * interchangeable, which equals and hashCode reflect.
 */
package com.quasadex.shared

import app.graphql.adapters.LibraryDataAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.CategoryInfo
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

class BookAttributesQuery : Query<BookAttributesQuery.Data> {

    /**
     * Apollo parses the response's data object into Data with this adapter.
     */
    override fun adapter(): Adapter<Data> {
        return LibraryDataAdapter.obj()
    }

    override fun document(): String {
        return DOCUMENT
    }

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        isForSerialization: Boolean
    ) {
        // does nothing, operation without variables
    }

    /**
     * Equality rests on the class alone because the query holds no state, so any two instances
     * match.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other::class == BookAttributesQuery::class
    }

    /**
     * Hashing the class keeps the hash consistent with equals.
     */
    override fun hashCode(): Int {
        return BookAttributesQuery::class.hashCode()
    }

    override fun id(): String {
        return "4a337559d2e945a124114d607eadb69d6141a4cd10b7cd4be60a26f4b40a979e"
    }

    override fun name(): String {
        return "BookAttributes"
    }

    /**
     * The root field names the Query type but lists no selections, so it describes no child
     * fields.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    /**
     * Three property names follow the aliases in DOCUMENT rather than the server's field names:
     * bookStages for getStages, lixRanges for getLixRanges and ageGroups for getAgeRanges.
     */
    data class Data(
        val bookStages: List<BookStage>,
        val lixRanges: List<String>,
        val languages: List<Language>,
        val libraryCategories: LibraryCategories,
        val ageGroups: List<String>
    ) : Query.Data

    data class BookStage(
        val name: String,
        val backgroundColor: String,
        val textColor: String,
        val sortOrder: Int
    )

    data class LibraryCategories(
        val edges: List<Edge>
    )

    data class Language(
        val code: String
    )

    data class Edge(
        val node: Node
    )

    data class Node(
        val __typename: String,
        val categoryInfo: CategoryInfo
    )

    companion object {
        /**
         * The text defines every fragment that CategoryInfo spreads, down to ColorThemePair and
         * QueryBannerText, because a GraphQL document must define each fragment it uses.
         */
        val DOCUMENT: String
            get() = "query BookAttributes { bookStages: getStages { name backgroundColor textColor sortOrder } lixRanges: getLixRanges languages { code } libraryCategories { edges { node { __typename ...CategoryInfo } } } ageGroups: getAgeRanges }  fragment ColorThemePair on Theme { light dark }  fragment QueryBannerText on Text { translatedText }  fragment QueryBannerImage on Image { url { __typename ...ColorThemePair } altText { __typename ...QueryBannerText } lottieUrl { __typename ...ColorThemePair } }  fragment CategoryInfo on LibraryCategory { id name translationKey icon { __typename ...QueryBannerImage } searchVisible }"
    }
}
