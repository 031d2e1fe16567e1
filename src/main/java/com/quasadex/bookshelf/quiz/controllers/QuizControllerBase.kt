/*
 * Wraps one quiz's data and exposes its info fields as read-only properties, together with the
 * image source and accent colour used to draw it. The image source is a named variant when a
 * non-empty variant name was given; otherwise it pairs a variant looked up in the cache by quiz
 * language with the accent colour. The accent colour is parsed only once, on first use.
 */
package com.quasadex.bookshelf.quiz.controllers

import android.graphics.Color
import images.ImageVariantsCache
import images.QuizResult
import imagevariants.ImageVariant
import quizzes.QuizData

open class QuizControllerBase(
        val quiz: QuizData,
        private val imageVariantsCache: ImageVariantsCache,
        private val imageVariantName: String? = null) {

    val imageSource: QuizResult
        get() = if (imageVariantName.isNullOrEmpty())
            /**
             * resolveImageVariant runs again on every read of imageSource, so the cache lookup is
             * repeated each time.
             */
            QuizResult.Computed(resolveImageVariant(), accentColor)
        else
            QuizResult.Named(imageVariantName)
    val quizOrdinal: Int
        get() = quiz.info.ordinal
    val quizTitle
        get() = quiz.info.title
    val quizSubtitle
        get() = quiz.info.subtitle
    val quizLanguage
        get() = quiz.info.language
    private val illustrationAccentColor by lazy {
        // Any throwable from parsing, such as a malformed colour string, falls back to light gray.
        try {
            Color.parseColor(quiz.info.illustrationAccentColor)
        } catch (ex: Throwable) {
            Color.LTGRAY
        }
    }
    val accentColor: Int
        get() = illustrationAccentColor

    val quizPassingScore: Int
        get() = quiz.info.passingScore
    /**
     * Open so subclasses can report a different maximum score than the quiz info.
     */
    open val quizMaxScore: Int
        get() = quiz.info.maxScore
    val quizThumbnailName
        get() = quiz.info.thumbnailName

    val quizBookTitle
        get() = quiz.info.bookTitle

    fun resolveImageVariant(): ImageVariant =
            imageVariantsCache.forQuiz(quizLanguage)


}
