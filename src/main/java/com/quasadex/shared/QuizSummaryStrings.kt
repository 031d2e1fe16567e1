/*
 * Holds the quiz summary screen texts. Each one is resolved through StringResolver.instance
 * whenever a QuizSummaryStrings is constructed without that argument, and a caller can pass any
 * field to override its default.
 */
package com.quasadex.shared

data class QuizSummaryStrings(
    val level0Title: String = StringResolver.instance.resolve("quiz_score_lowest"),
    val level1Title: String = StringResolver.instance.resolve("quiz_score_low_no_nickname"),
    val level1TitleWithNickname: String = StringResolver.instance.resolve("quiz_score_low"),
    val level2Title: String = StringResolver.instance.resolve("quiz_score_medium_no_nickname"),
    val level2TitleWithNickname: String = StringResolver.instance.resolve("quiz_score_medium"),
    val level3Title: String = StringResolver.instance.resolve("quiz_score_high_no_nickname"),
    val level3TitleWithNickname: String = StringResolver.instance.resolve("quiz_score_high"),
    val correctAnswers: String = StringResolver.instance.resolve("quiz_summary_your_score"),
    val relatedBooksLabel: String = StringResolver.instance.resolve("related_books"),
    val scoreHigher: String = StringResolver.instance.resolve("book_suggestion_want_to_score_higher"),
    val seeAnswersBtn: String = StringResolver.instance.resolve("quiz_see_answers"),
    val retakeQuizBtn: String = StringResolver.instance.resolve("retake_quiz"),
    val readMoreBtn: String = StringResolver.instance.resolve("read_more"),
    val youEarnedPips: String = StringResolver.instance.resolve("earned_pip")
)
