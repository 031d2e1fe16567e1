/*
 * Describes a GraphQL query that loads the home screen's sections together with the current user's
 * AI books, for an Apollo client to run. The client takes the document text and operation name
 * from this class, writes the single limit variable through serializeVariables, and parses the
 * response through the adapter into the nested Data classes. The same limit value sets the page
 * size for both the user's book list and each category's library items.
 */
package com.quasadex.shared

import app.graphql.adapters.HomeScreenUserAdapter
import app.graphql.adapters.LimitWriter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj
import app.graphql.adapter.BookCoverData
import app.graphql.adapter.QueryBannerBuiltIn
import app.graphql.adapter.PageBanner
import app.graphql.adapter.QueryBannerCategoryBannerWithEmbeddedBooks
import app.graphql.adapter.QueryBannerIconGrid
import app.graphql.adapter.QueryBannerIllustratedBanner
import app.graphql.adapter.QueryBannerLogoGrid
import app.graphql.adapter.QueryBannerStandardCategoryWithShowAll
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType

/**
 * Optional lets the caller leave limit out of the variables entirely, or send it as null or as a
 * number; the document declares $limit as a nullable Int, so all three fit it.
 */
data class HomeDataQuery(
    val limit: Optional<Int?>
) : Query<HomeDataQuery.Data> {

    /**
     * obj() turns the adapter into one that reads and writes a whole JSON object, which is how the
     * response's data object becomes Data.
     */
    override fun adapter() = HomeScreenUserAdapter.obj()

    override fun document() = query

    /**
     * Passes the whole query object to LimitWriter rather than the limit alone; withDefaults is
     * forwarded unchanged, so that writer decides how an absent limit is written.
     */
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) =
        LimitWriter.write(writer, this, customScalarAdapters, withDefaults)

    /**
     * Fixed identifier that Apollo can send in place of the full document text; it is tied to the
     * exact document, so editing query without updating it leaves the two out of step.
     */
    override fun id() = "f29e404bd1e072e1deac722b8493495b4108d7b0d14ba0b3eeed8c18fd27d9fe"

    /**
     * Must match the operation name HomeData used in the document text.
     */
    override fun name() = "HomeData"

    /**
     * Builds a new root compiled field on each call, typed as the Query root with an empty
     * selection list.
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    companion object {
        // The dollar signs are escaped so that Kotlin keeps $limit as a GraphQL variable instead
        // of reading it as a string template. The document asks for each section element's
        // __typename plus one fragment per banner kind, and asks for myAiBooks only through the
        // TeacherSummaryType inline fragment. Fragments build on each other, as when BookCoverData
        // pulls in CreateBookCoverData, StudioBookCoverData and SeriesInfo, so every fragment that
        // is spread must also be defined in this same string.
        val query: String =
            "query HomeData(\$limit: Int) { homeScreen { sections { element { __typename ...QueryBannerBuiltIn ...QueryBannerStandardCategoryWithShowAll ...QueryBannerCategoryBannerWithEmbeddedBooks ...QueryBannerLogoGrid ...QueryBannerIconGrid ...QueryBannerIllustratedBanner ...QueryBannerOverlaidBanner } } } user { __typename ... on TeacherSummaryType { myAiBooks(page: { first: \$limit } ) { edges { node { __typename ...BookCoverData } } } } } user { __typename ... on TeacherSummaryType { myAiBooks(page: { first: \$limit } ) { edges { node { __typename ...BookCoverData } } } } } }  fragment QueryBannerBuiltIn on BuiltInSection { item }  fragment ColorThemePair on Theme { light dark }  fragment QueryBannerText on Text { translatedText }  fragment QueryBannerImage on Image { url { __typename ...ColorThemePair } altText { __typename ...QueryBannerText } lottieUrl { __typename ...ColorThemePair } }  fragment CategoryInfo on LibraryCategory { id name translationKey icon { __typename ...QueryBannerImage } searchVisible }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment GenericLibraryItem on LibraryItem { __typename ...StudioBookCoverData ...SeriesInfo }  fragment CategoryWithBooksData on LibraryCategory { __typename ...CategoryInfo libraryItems(page: { first: \$limit } ) { edges { node { __typename ...GenericLibraryItem } } } }  fragment QueryBannerStandardCategoryWithShowAll on StandardCategoryWithShowAll { category { __typename ...CategoryWithBooksData } }  fragment QueryBannerStyledText on StyledText { text { __typename ...QueryBannerText } color { __typename ...ColorThemePair } size }  fragment QueryBannerAction on Action { type target altText { __typename ...QueryBannerText } }  fragment QueryBannerButton on Button { onAction { __typename ...QueryBannerAction } text { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } }  fragment QueryBannerCategoryBannerWithEmbeddedBooks on CategoryBannerWithEmbeddedBooks { category { __typename ...CategoryWithBooksData } logoImage { __typename ...QueryBannerImage } text { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } coverTitleColor { __typename ...ColorThemePair } button { __typename ...QueryBannerButton } }  fragment QueryBannerLogoGrid on LogoGrid { header items { logoImage { __typename ...QueryBannerImage } text { __typename ...QueryBannerStyledText } onAction { __typename ...QueryBannerAction } } }  fragment QueryBannerIconGrid on IconGrid { items { logoImage { __typename ...QueryBannerImage } text { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } onAction { __typename ...QueryBannerAction } } }  fragment QueryBannerDimensions on Dimensions { width height }  fragment QueryBannerIllustratedBanner on IllustratedBanner { optionalMainImage: mainImage { __typename ...QueryBannerImage } leftLogoImage { __typename ...QueryBannerImage } topLogoImage { __typename ...QueryBannerImage } topLogoDimensions { __typename ...QueryBannerDimensions } bannerDimensions { __typename ...QueryBannerDimensions } title { __typename ...QueryBannerStyledText } subtitle { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } optionalButton: button { __typename ...QueryBannerButton } roundedCorners }  fragment QueryBannerOverlaidBanner on OverlayedBanner { mainImage { __typename ...QueryBannerImage } text { __typename ...QueryBannerStyledText } tagline { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } optionalButton: button { __typename ...QueryBannerButton } }  fragment BookCoverData on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData ...SeriesInfo }"
    }

    /**
     * Top-level result holding the two root selections, homeScreen and user, both declared
     * non-null.
     */
    data class Data(
        val homeScreen: HomeScreen,
        val user: User
    ) : Query.Data

    /**
     * __typename gives the concrete user type; onTeacherSummaryType is null for any user that is
     * not a TeacherSummaryType, and then no AI books are present.
     */
    data class User(
        val __typename: String,
        val onTeacherSummaryType: OnTeacherSummaryType?
    )

    data class OnTeacherSummaryType(
        val myAiBooks: MyAiBooks
    )

    /**
     * Connection-style result: the books arrive as edges, each wrapping a node, and the list is
     * requested with first set to limit.
     */
    data class MyAiBooks(
        val edges: List<Edge>
    )

    data class Edge(
        val node: Node
    )

    /**
     * The BookCoverData fragment may describe a creator book, a studio book or a series;
     * __typename shows which one it is.
     */
    data class Node(
        val __typename: String,
        val bookCoverData: BookCoverData
    )

    /**
     * Each section holds one element, and that element's __typename decides which banner fragment
     * in Element is filled.
     */
    data class HomeScreen(
        val sections: List<Section>
    )

    data class Section(
        val element: Element
    )

    // Each fragment is set only when the element's __typename matches it
    data class Element(
        val __typename: String,
        val queryBannerBuiltIn: QueryBannerBuiltIn?,
        val queryBannerStandardCategoryWithShowAll: QueryBannerStandardCategoryWithShowAll?,
        val queryBannerCategoryBannerWithEmbeddedBooks: QueryBannerCategoryBannerWithEmbeddedBooks?,
        val queryBannerLogoGrid: QueryBannerLogoGrid?,
        val queryBannerIconGrid: QueryBannerIconGrid?,
        val queryBannerIllustratedBanner: QueryBannerIllustratedBanner?,
        val queryBannerOverlaidBanner: PageBanner?
    )
}
