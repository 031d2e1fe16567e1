/*
 * Holds the quiz intro texts, each default resolved by key through StringResolver at construction.
 * The question count comes as two entries, one for a single question and one for any other count,
 * and the caller picks between them.
 */
package com.quasadex.shared

data class QuizIntroStrings(
    val questionCountOne: String = StringResolver.instance.resolve("quiz_questions_count_one"),
    val questionCountOther: String = StringResolver.instance.resolve("quiz_questions_count_other"),
    val aboutQuiz: String = StringResolver.instance.resolve("about_quiz"),
    val passPercentage: String = StringResolver.instance.resolve("pass_percentage"),
    val startQuizBtn: String = StringResolver.instance.resolve("quiz_start")
)
