/*
 * Collects the localized texts for a book exit card, covering rereading, quiz, rating and review
 * prompts, each resolved from a fixed key when the caller omits it.
 */
package com.quasadex.shared

/**
 * The positive and negative review descriptions come from separate keys. A default construction
 * resolves both of them, along with every other omitted field, once per instance.
 */
data class BookExitCardStrings(
    val wellDone: String = StringResolver.instance.resolve("book_read"),
    val readSomeMore: String = StringResolver.instance.resolve("read_some_more"),
    val checkQuiz: String = StringResolver.instance.resolve("how_much_you_learned"),
    val readAgain: String = StringResolver.instance.resolve("read_again"),
    val backToBooks: String = StringResolver.instance.resolve("try_another_book"),
    val startQuizNow: String = StringResolver.instance.resolve("start_quiz"),
    val feedbackHow: String = StringResolver.instance.resolve("rate_book"),
    val feedbackTellOthersPositive: String = StringResolver.instance.resolve("write_book_review_positive_description"),
    val feedbackTellOthersNegative: String = StringResolver.instance.resolve("write_book_review_negative_description"),
    val feedbackWriteAReview: String = StringResolver.instance.resolve("write_book_review_title"),
    val feedbackSubmitBtn: String = StringResolver.instance.resolve("submit"),
    val youEarnedPips: String = StringResolver.instance.resolve("earned_pip"),
    val takeQuizEarnPips: String = StringResolver.instance.resolve("take_quiz_and_earn_pips")
)
