package app.account.request

import com.apollographql.apollo.api.Optional


/**
 * No defaults, so every filter must be passed, and term is a plain String.
 */
data class BookSearchInput(
    val ageRanges: Optional<Any?>,
    val categories: List<Any>,
    val contentType: Optional<Any?>,
    val language: List<Any>,
    val lixRanges: Optional<Any?>,
    val stage: List<Any>,
    val term: String,
    val withQuiz: Optional<Any?>,
)
