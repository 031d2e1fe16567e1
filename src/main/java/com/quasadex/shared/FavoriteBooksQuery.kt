/*
 * Defines a GraphQL query with no variables that fetches the current user's favourite books,
 * whichever of four user types the user is. Apollo sends the text from document() with name() and
 * id(), serializeVariables writes nothing, and adapter() parses the response into Data. The nested
 * data classes mirror the selection: user, then a per-type branch, then favouriteBooks, edges and
 * nodes, with each node carrying BookCoverData. The class holds no state, so every instance stands
 * for the same request.
 */
package com.quasadex.shared

import app.graphql.adapters.UserAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.BookCoverData
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation

class FavoriteBooksQuery : Query<FavoriteBooksQuery.Data> {
    override fun document(): String {
        return queryText
    }

    override fun name(): String {
        return "FavoriteBooks"
    }

    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    /**
     * Returns a fixed string as the operation id; nothing here derives it from queryText, so
     * editing the query text leaves this value unchanged.
     */
    override fun id(): String {
        return "2af0ae153bff5d81d1397bf8d84c752f6d20f40cfd6a8061cb4d158cc9f38f7a"
    }

    /**
     * Left empty because queryText declares no variables.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
    }

    /**
     * Parsing of the response into Data is delegated to UserAdapter, wrapped by obj().
     */
    override fun adapter(): Adapter<Data> {
        return UserAdapter.obj()
    }

    /**
     * Any two FavoriteBooksQuery instances are equal, since the class has no fields; the check
     * compares exact classes, so a subclass instance does not match.
     */
    override fun equals(other: Any?): Boolean {
        return other != null && other::class == FavoriteBooksQuery::class
    }

    /**
     * Uses one constant per class, consistent with equals treating all instances as equal.
     */
    override fun hashCode(): Int {
        return FavoriteBooksQuery::class.hashCode()
    }

    companion object {
        /**
         * Selects user.favouriteBooks through four inline fragments, one per concrete user type,
         * and expands each node with BookCoverData. That fragment spreads CreateBookCoverData,
         * StudioBookCoverData and SeriesInfo, and SeriesInfo's books use BookCoverDataNoSeries.
         */
        val queryText: String = "query FavoriteBooks { user { __typename ... on ChildType { favouriteBooks { edges { node { __typename ...BookCoverData } } } } ... on ParentType { favouriteBooks { edges { node { __typename ...BookCoverData } } } } ... on StudentType { favouriteBooks { edges { node { __typename ...BookCoverData } } } } ... on TeacherSummaryType { favouriteBooks { edges { node { __typename ...BookCoverData } } } } } }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }"
    }

    /**
     * Root of the parsed response; user holds the per-type branches.
     */
    data class Data(
        val user: FavoriteBooksUser
    ) : Query.Data

    /**
     * Edge, FavouriteBooks and BookNode serve the ChildType branch, while the One, Two and Three
     * variants carry the same shape for ParentType, StudentType and TeacherSummaryType
     * respectively.
     */
    data class Edge(
        val node: BookNode
    )

    data class BookEdgeOne(
        val node: BookNodeOne
    ) {
        /**
         * Printed names differ from class names: log output such as Edge1(node=Node1(...)) comes
         * from BookEdgeOne holding a BookNodeOne.
         */
        override fun toString(): String {
            return "Edge1(node=$node)"
        }
    }

    data class BookEdgeTwo(
        val node: BookNodeTwo
    ) {
        override fun toString(): String {
            return "Edge2(node=$node)"
        }
    }

    data class BookEdgeThree(
        val node: BookNodeThree
    ) {
        override fun toString(): String {
            return "Edge3(node=$node)"
        }
    }

    data class FavouriteBooks(
        val edges: List<Edge>
    )

    data class FavouriteBooksOne(
        val edges: List<BookEdgeOne>
    ) {
        override fun toString(): String {
            return "FavouriteBooks1(edges=$edges)"
        }
    }

    data class FavouriteBooksTwo(
        val edges: List<BookEdgeTwo>
    ) {
        override fun toString(): String {
            return "FavouriteBooks2(edges=$edges)"
        }
    }

    data class FavouriteBooksThree(
        val edges: List<BookEdgeThree>
    ) {
        override fun toString(): String {
            return "FavouriteBooks3(edges=$edges)"
        }
    }

    /**
     * __typename holds the concrete type name that the query requests on each node, alongside the
     * fragment data.
     */
    data class BookNodeOne(
        val __typename: String,
        val bookCoverData: BookCoverData
    ) {
        override fun toString(): String {
            return "Node1(__typename=${__typename}, bookCoverData=$bookCoverData)"
        }
    }

    data class BookNodeTwo(
        val __typename: String,
        val bookCoverData: BookCoverData
    ) {
        override fun toString(): String {
            return "Node2(__typename=${__typename}, bookCoverData=$bookCoverData)"
        }
    }

    data class BookNodeThree(
        val __typename: String,
        val bookCoverData: BookCoverData
    ) {
        override fun toString(): String {
            return "Node3(__typename=${__typename}, bookCoverData=$bookCoverData)"
        }
    }

    data class BookNode(
        val __typename: String,
        val bookCoverData: BookCoverData
    ) {
        override fun toString(): String {
            return "Node(__typename=${__typename}, bookCoverData=$bookCoverData)"
        }
    }

    /**
     * toString prints OnChildType(...), which matches the inline fragment rather than the class
     * name.
     */
    data class ChildTypeBooks(
        val favouriteBooks: FavouriteBooks
    ) {
        override fun toString(): String {
            return "OnChildType(favouriteBooks=$favouriteBooks)"
        }
    }

    data class ParentTypeBooks(
        val favouriteBooks: FavouriteBooksOne
    ) {
        override fun toString(): String {
            return "OnParentType(favouriteBooks=$favouriteBooks)"
        }
    }

    data class StudentTypeBooks(
        val favouriteBooks: FavouriteBooksTwo
    ) {
        override fun toString(): String {
            return "OnStudentType(favouriteBooks=$favouriteBooks)"
        }
    }

    data class TeacherSummaryTypeBooks(
        val favouriteBooks: FavouriteBooksThree
    ) {
        override fun toString(): String {
            return "OnTeacherSummaryType(favouriteBooks=$favouriteBooks)"
        }
    }

    /**
     * Each on* field is nullable because an inline fragment only contributes data when the user's
     * concrete type matches it; __typename names that concrete type.
     */
    data class FavoriteBooksUser(
        val __typename: String,
        val onChildType: ChildTypeBooks?,
        val onParentType: ParentTypeBooks?,
        val onStudentType: StudentTypeBooks?,
        val onTeacherSummaryType: TeacherSummaryTypeBooks?
    ) {
        override fun toString(): String {
            return "User(__typename=${__typename}, onChildType=$onChildType, onParentType=$onParentType, onStudentType=$onStudentType, onTeacherSummaryType=$onTeacherSummaryType)"
        }
    }
}
