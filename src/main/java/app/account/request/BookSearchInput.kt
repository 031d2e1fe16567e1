package app.account.request

import U2.E_2

/**
 * No defaults, so every filter must be passed, and term is a plain String.
 */
data class BookSearchInput(
    val ageRanges: E_2<Any?>,
    val categories: List<Any>,
    val contentType: E_2<Any?>,
    val language: List<Any>,
    val lixRanges: E_2<Any?>,
    val stage: List<Any>,
    val term: String,
    val withQuiz: E_2<Any?>,
)
