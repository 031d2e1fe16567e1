/*
 * Holds one quiz-questions text, resolved from the key "dummy" when an instance is built.
 */
package com.quasadex.shared

data class QuizQuestionsStrings(
    val dummy: String = StringResolver.instance.resolve("dummy")
)
