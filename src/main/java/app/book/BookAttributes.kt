/*
 * Groups the option lists for book levels, lix ranges, languages, categories and age groups.
 */
package app.book

import com.quasadex.shared.models.BookLevel

data class BookAttributes(
    val bookLevels: List<BookLevel>,
    val lixRanges: List<String>,
    val languageCodes: List<String>,
    val categories: List<CategoryData>,
    val ageGroups: List<String>
)
