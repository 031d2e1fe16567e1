package com.quasadex.bookshelf.models

/**
 * Enum representing the quiz category types and their display names
 */
enum class QuizCategoryType(val categoryName: String) {
    BOOKS_RELATED("Quizzes from books"),
    STANDALONE("Trivia quizzes"),
    MIXED("Quizzes");

    companion object {
        @JvmStatic
        fun byName(name: String?): QuizCategoryType? {
            // Matches on the display name, not the enum constant name; a null or unknown name
            // returns null.
            return entries.find { it.categoryName == name }
        }
    }
}
