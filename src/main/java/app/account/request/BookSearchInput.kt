/*
 * Book search filters where categories, language, stage and term are always required, while
 * ageRanges, contentType, lixRanges and withQuiz are Optional with no defaults.
 */
package app.account.request

import com.apollographql.apollo.api.Optional
import com.quasadex.shared.type.LibraryContentType


data class BookSearchInput(
    val ageRanges: Optional<List<String>?>,
    val categories: List<String>,
    val contentType: Optional<LibraryContentType?>,
    val language: List<String>,
    val lixRanges: Optional<List<String>?>,
    val stage: List<String>,
    val term: String,
    val withQuiz: Optional<Boolean?>,
)
