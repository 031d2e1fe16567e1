package app.book

/**
 * Plain holder of the filter option lists; no rule is enforced on them.
 */
data class BookAttributes(
    val bookLevels: List<BookLevel>,
    val lixRanges: List<LixRange>,
    val languageCodes: List<LanguageCode>,
    val categories: List<String>,
    val ageGroups: List<AgeGroup>
)
