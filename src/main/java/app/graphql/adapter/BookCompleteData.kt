/*
 * Holds one book fetched through an Apollo GraphQL fragment as immutable data classes. The
 * top-level class carries __typename and two nullable branches, one per book kind. Each branch has
 * its own nested types for cover, language, reading progress and, for studio books, stage and
 * quiz. A studio book also holds translations and a series reached through edges and nodes.
 */
package app.graphql.adapter

import com.apollographql.apollo.api.Fragment
import com.quasadex.shared.type.BookFeatures

/**
 * Both branches are nullable, so readers must check each one before using it.
 */
data class BookCompleteData (
    val __typename: String,
    val onCreatorLibraryBook: OnCreatorLibraryBook?,
    val onStudioLibraryBook: OnStudioLibraryBook?
) : Fragment.Data {
    data class OnCreatorLibraryBook (
        val author: String?,
        val coverURL: CoverURL?,
        val description: String?,
        val dueDate: Any?,
        val epubURL: String?,
        val id: String,
        val isFavourite: Boolean,
        val features: List<BookFeatures>?,
        val language: Language?,
        val readingData: ReadingData?,
        val title: String?,
        val dictionaryId: String?
    )
    /**
     * series is the only nested object here that cannot be null, while translations and quiz may
     * be.
     */
    data class OnStudioLibraryBook (
        val author: String?,
        val narrator: String?,
        val illustrator: String?,
        val copyright: String?,
        val coverURL: CoverURL1?,
        val description: String?,
        val dueDate: Any?,
        val duration: Any?,
        val epubURL: String?,
        val id: String,
        val isFavourite: Boolean,
        val language: Language1?,
        val lixScore: Int?,
        val readingData: ReadingData1?,
        val stage: Stage?,
        val title: String?,
        val features: List<BookFeatures>?,
        val translations: List<Translation>?,
        val quiz: Quiz1?,
        val dictionaryId: String?,
        val series: Series
    )
    /**
     * CoverURL, CoverURL1 and CoverURL2 have the same fields but are distinct types, so a value
     * from one branch cannot be assigned to another without copying its fields. The Language,
     * ReadingData, Stage and Quiz groups work the same way.
     */
    data class CoverURL (
        val __typename: String,
        val covers: Covers
    )
    data class Language (
        val code: String
    )
    data class ReadingData (
        val currentPage: Int,
        val percentageComplete: Int
    )
    data class CoverURL1 (
        val __typename: String,
        val covers: Covers
    )
    data class Language1 (
        val code: String
    )
    data class ReadingData1 (
        val currentPage: Int,
        val percentageComplete: Int
    )
    data class Stage (
        val id: String,
        val name: String,
        val textColor: String,
        val backgroundColor: String
    )
    data class Quiz1 (
        val id: String
    )
    /**
     * Each edge wraps one node holding seriesInfo. An empty edges list yields no SeriesInfo at
     * all.
     */
    data class Series (
        val edges: List<Edge>
    )
    data class Edge (
        val node: Node
    )
    data class Node (
        val __typename: String,
        val seriesInfo: SeriesInfo
    )
    /**
     * Mirrors OnStudioLibraryBook without translations or series, so a translation cannot nest
     * further translations.
     */
    data class Translation (
        val author: String?,
        val narrator: String?,
        val illustrator: String?,
        val coverURL: CoverURL2?,
        val description: String?,
        val copyright: String?,
        val dueDate: Any?,
        val duration: Any?,
        val epubURL: String?,
        val id: String,
        val isFavourite: Boolean,
        val language: Language2?,
        val lixScore: Int?,
        val readingData: ReadingData2?,
        val stage: Stage1?,
        val title: String?,
        val features: List<BookFeatures>?,
        val quiz: Quiz?,
        val dictionaryId: String?
    )
    data class CoverURL2 (
        val __typename: String,
        val covers: Covers
    )
    data class Language2 (
        val code: String
    )
    data class ReadingData2 (
        val currentPage: Int,
        val percentageComplete: Int
    )
    data class Stage1 (
        val id: String,
        val name: String,
        val textColor: String,
        val backgroundColor: String
    )
    /**
     * Quiz serves Translation, while Quiz1 serves the studio branch; both hold only an id.
     */
    data class Quiz (
        val id: String
    )
}
