/*
 * Defines a GraphQL query that loads one library category by id, together with its optional top
 * banner and a limited page of its library items. The caller supplies categoryId and an Optional
 * limit. serializeVariables hands both to CategoryFilterInputAdapter when the request is written,
 * and the runtime parses the reply with the adapter from adapter(). The companion's document
 * string declares $categoryId as required and $limit as nullable, and it feeds $limit into the
 * libraryItems page argument. Parsed data forms Data, then LibraryCategory, which holds TopBanner
 * and the CategoryWithBooksData fragment.
 */
package com.quasadex.shared

import app.graphql.adapters.CategoryFilterInputAdapter
import app.graphql.adapters.LibraryCategoryAdapter
import app.graphql.adapter.CategoryWithBooksData
import app.graphql.adapter.QueryBannerIllustratedBanner
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Operation
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

@Suppress("NAME_SHADOWING", "UNUSED_ANONYMOUS_PARAMETER", "LocalVariableName",
    "RemoveExplicitTypeArguments", "NestedLambdaShadowedImplicitParameter", "PropertyName",
    "RedundantVisibilityModifier", "RedundantUnitReturnType", "MemberVisibilityCanBePrivate",
    "CanBeVal", "RedundantCompanionReference", "UnusedImport", "RedundantLambdaArrow", "LocalVariableName",
    "FunctionName","MemberVisibilityCanBePrivate"
)
/**
 * The two constructor values are the operation's only state; they serve as the request variables
 * and also drive equals, hashCode and toString.
 */
class AllCategoryBooksQuery(
    val categoryId: String,
    val limit: Optional<Int?>
) : Query<AllCategoryBooksQuery.Data> {
    // Response adapter for Data, wrapped as an unbuffered object adapter
    @Suppress("UNCHECKED_CAST")
    override fun adapter(): Adapter<Data> =
            LibraryCategoryAdapter.obj()

    // Operation document
    override fun document(): String = AllCategoryBooksDocument.document()

    /**
     * Matches the operation name declared in the document text.
     */
    override fun name(): String = "AllCategoryBooks"

    /**
     * The root field names only the Query type with no selections; the requested shape is carried
     * by document().
     */
    override fun rootField(): CompiledField =
        CompiledField.Builder(name = "data", type = ObjectType.Builder(name = "Query").build())
            .selections(emptyList())
            .build()

    /**
     * Literal identifier that is not derived from the document here, so it has to be changed
     * separately whenever the query text changes.
     */
    override fun id(): String =
            "ad314fafa905484507c310de1662295c03b909c5e64345c856c290f063ef5275"

    /**
     * Two queries are equal only when both variables match. Because limit is an Apollo Optional,
     * an absent limit and a present null limit are different values, so queries differing only in
     * that way are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AllCategoryBooksQuery) return false
        val that = other
        if (categoryId != that.categoryId) return false
        if (limit != that.limit) return false
        return true
    }

    override fun hashCode(): Int {
        var result = categoryId.hashCode()
        // Folds the Optional's own hash into the category id's hash. For example, a category hash
        // of 1 and a limit hash of 7 give 31 * 1 + 7 = 38.
        result = 31 * result + (limit.hashCode())
        return result
    }

    /**
     * Prints the Optional wrapper itself, so the output shows whether the limit was absent or
     * present.
     */
    override fun toString(): String {
        return "AllCategoryBooksQuery(categoryId=$categoryId, limit=$limit)"
    }

    // Serializes the operation variables
    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaultValues: Boolean
    ) {
        // Passes the whole query object, not the separate fields, so the adapter reads categoryId
        // and limit from it; withDefaultValues is forwarded unchanged.
        CategoryFilterInputAdapter.writeInput(writer, this, customScalarAdapters, withDefaultValues)
    }

    /**
     * The document inlines every fragment reachable from the two top-level spreads, including
     * nested banner, image, cover, series and progress fragments. Fields added to any fragment
     * must be edited here as text. The page size comes from $limit through libraryItems(page: {
     * first: $limit }).
     */
    companion object AllCategoryBooksDocument {
        fun document() = "query AllCategoryBooks(\$categoryId: ID!, \$limit: Int) { libraryCategory(id: \$categoryId) { __typename topBanner { __typename ...QueryBannerIllustratedBanner } ...CategoryWithBooksData } }  fragment ColorThemePair on Theme { light dark }  fragment QueryBannerText on Text { translatedText }  fragment QueryBannerImage on Image { url { __typename ...ColorThemePair } altText { __typename ...QueryBannerText } lottieUrl { __typename ...ColorThemePair } }  fragment QueryBannerDimensions on Dimensions { width height }  fragment QueryBannerStyledText on StyledText { text { __typename ...QueryBannerText } color { __typename ...ColorThemePair } size }  fragment QueryBannerAction on Action { type target altText { __typename ...QueryBannerText } }  fragment QueryBannerButton on Button { onAction { __typename ...QueryBannerAction } text { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } }  fragment QueryBannerIllustratedBanner on IllustratedBanner { optionalMainImage: mainImage { __typename ...QueryBannerImage } leftLogoImage { __typename ...QueryBannerImage } topLogoImage { __typename ...QueryBannerImage } topLogoDimensions { __typename ...QueryBannerDimensions } bannerDimensions { __typename ...QueryBannerDimensions } title { __typename ...QueryBannerStyledText } subtitle { __typename ...QueryBannerStyledText } backgroundColor { __typename ...ColorThemePair } optionalButton: button { __typename ...QueryBannerButton } roundedCorners }  fragment CategoryInfo on LibraryCategory { id name translationKey icon { __typename ...QueryBannerImage } searchVisible }  fragment Covers on LibraryBookCovers { original extraLarge extraSmall large medium small tiny }  fragment StudioBookCoverData on StudioLibraryBook { id title coverURL { __typename ...Covers } stage { id name textColor backgroundColor } isFavourite features epubURL features description duration readingData { currentPage percentageComplete } }  fragment CreateBookCoverData on CreatorLibraryBook { id title coverURL { __typename ...Covers } isFavourite epubURL features description readingData { currentPage percentageComplete } }  fragment BookCoverDataNoSeries on LibraryBook { __typename ...CreateBookCoverData ...StudioBookCoverData }  fragment SeriesProgressInfo on SeriesProgress { booksCompleted nextBookId percentageComplete totalBooks }  fragment SeriesInfo on StudioSeries { id name priority isFavourite books { book { __typename ...BookCoverDataNoSeries } episode } progress { __typename ...SeriesProgressInfo } }  fragment GenericLibraryItem on LibraryItem { __typename ...StudioBookCoverData ...SeriesInfo }  fragment CategoryWithBooksData on LibraryCategory { __typename ...CategoryInfo libraryItems(page: { first: \$limit } ) { edges { node { __typename ...GenericLibraryItem } } } }"
    }

    /**
     * Root of the parsed response; libraryCategory is non-null in this type even though it is
     * looked up by id.
     */
    class Data(
        val libraryCategory: LibraryCategory
    ) : Query.Data {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Data) return false
            val that = other
            if (libraryCategory != that.libraryCategory) return false

            return true
        }

        override fun hashCode(): Int {
            var result = libraryCategory.hashCode()
            return result
        }

        override fun toString(): String {
            return "Data(libraryCategory=$libraryCategory)"
        }
    }

    /**
     * topBanner is nullable, so a category without a banner still parses. categoryWithBooksData is
     * non-null because its fragment targets LibraryCategory, the same type as this field.
     */
    class LibraryCategory(
        val __typename: String,
        val topBanner: TopBanner?,
        val categoryWithBooksData: CategoryWithBooksData
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is LibraryCategory) return false
            val that = other
            if (__typename != that.__typename) return false
            if (topBanner != that.topBanner) return false
            if (categoryWithBooksData != that.categoryWithBooksData) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            // A null banner contributes 0 before the next multiply, so it still affects the
            // position-weighted sum. For example, __typename hash 2 with a null banner and a
            // fragment hash of 5 gives (2 * 31 + 0) * 31 + 5 = 1927.
            result = 31 * result + (topBanner?.hashCode() ?: 0)
            result = 31 * result + categoryWithBooksData.hashCode()
            return result
        }

        override fun toString(): String {
            return "LibraryCategory(__typename=${__typename}, topBanner=$topBanner, categoryWithBooksData=$categoryWithBooksData)"
        }
    }

    /**
     * Keeps the banner's __typename next to its single fragment, QueryBannerIllustratedBanner,
     * which holds the images, texts, dimensions, colours and optional button requested in the
     * document.
     */
    class TopBanner(
        val __typename: String,
        val queryBannerIllustratedBanner: QueryBannerIllustratedBanner
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TopBanner) return false
            val that = other
            if (__typename != that.__typename) return false
            if (queryBannerIllustratedBanner != that.queryBannerIllustratedBanner) return false

            return true
        }

        override fun hashCode(): Int {
            var result = __typename.hashCode()
            result = 31 * result + queryBannerIllustratedBanner.hashCode()
            return result
        }

        override fun toString(): String {
            return "TopBanner(__typename=${__typename}, queryBannerIllustratedBanner=$queryBannerIllustratedBanner)"
        }
    }
}
