/*
 * Lists the screens a quiz can be opened from, each with a string origin name.
 */
package com.quasadex.shared.stats

enum class QuizNavigationOrigin(val originName: String) {
    INTRODUCTION("quizIntroduction"),
    SUMMARY("quizSummary")
}
