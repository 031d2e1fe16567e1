/*
 * Defines the StudentAssignments GraphQL query for Apollo, which asks for the user's assigned
 * books and sends no variables. UserWrapperAdapter turns the reply into Data. From there the path
 * runs user, onStudentType, assignedBooks, edges and node, down to one AssignedBookData per book.
 */
package com.quasadex.shared

import app.graphql.adapters.UserWrapperAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.AssignedBookData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

class StudentAssignmentsQuery : Query<StudentAssignmentsQuery.Data> {

    override fun id(): String =
        "1426bad61ba461910ec869250281af939155f4ed580460fbb20426b9f0baa224"

    override fun name(): String = "StudentAssignments"

    /**
     * The root field names only the Query type with no selections, so the adapter does the
     * parsing.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    override fun adapter(): Adapter<Data> =
        UserWrapperAdapter.obj()

    override fun document(): String =
        OperationDocument.getDocument()

    // The query takes no variables.
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) = Unit

    /**
     * Any two instances of this exact class are equal, which fits the class having no fields; a
     * subclass instance would not equal a base one.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other::class == this::class
    }

    /**
     * Hashes the class itself, so equal instances share a hash code as equals requires.
     */
    override fun hashCode(): Int {
        return this::class.hashCode()
    }

    data class AssignedBooks(
        val edges: List<Edge>
    )

    data class Data(
        val user: User
    ) : Query.Data

    data class Edge(
        val node: Node
    )

    /**
     * Each node keeps its own __typename beside the fragment data, because the document requests
     * it.
     */
    data class Node(
        val __typename: String,
        val assignedBookData: AssignedBookData
    )

    data class OnStudentType(
        val assignedBooks: AssignedBooks
    )

    /**
     * onStudentType is nullable because the inline fragment applies only when user is a
     * StudentType; otherwise no assigned books are read.
     */
    data class User(
        val __typename: String,
        val onStudentType: OnStudentType?
    )

    companion object OperationDocument {
        /**
         * Carries every fragment reached from AssignedBookData, since each spread fragment must be
         * defined in the same document. For example, AssignedBookData spreads BookCoverData, which
         * spreads SeriesInfo, which spreads BookCoverDataNoSeries.
         */
        fun getDocument(): String {
            return "query StudentAssignments { user { __typename ... on StudentType { assignedBooks { edges { node { __typename ...AssignedBookData } } } } } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }  fragment AssignedBookData on LibraryBook { __typename ... on CreatorLibraryBook { __typename ...BookCoverData dueDate readingData { currentPage percentageComplete } author } ... on StudioLibraryBook { __typename ...BookCoverData dueDate readingData { currentPage percentageComplete } author } }"
        }
    }
}
