/*
 * Extracts a score's duration, which is already a FrameRange, and returns it unchanged.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.utils.extensions.FrameRange

object QuizScoreToFrameRange : (QuizScore) -> FrameRange {
    override fun invoke(it: QuizScore): FrameRange {
        return it.duration()
    }


}
