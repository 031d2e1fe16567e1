/*
 * A book counts as read once its progress is above zero; zero means unread.
 */
package com.quasadex.bookshelf.quiz.repository

import com.quasadex.bookshelf.models.ReadingProgress

object FindBookReadLambda : (ReadingProgress) -> (Boolean) {
    override fun invoke(it: ReadingProgress): Boolean = it.progress > 0
}
