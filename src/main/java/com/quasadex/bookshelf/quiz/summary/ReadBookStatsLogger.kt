/*
 * Records a read-book action in the stats service for the given ReadBookState, tagged with its
 * book info's id and with the summary screen as the navigation origin.
 */
package com.quasadex.bookshelf.quiz.summary

import com.quasadex.bookshelf.stats.QuizNavigationOrigin
import com.quasadex.bookshelf.stats.StatsServiceEvent
import com.quasadex.bookshelf.stats.logEvent
import com.quasadex.bookshelf.stats.statsService
import readbook.ReadBookState

object ReadBookStatsLogger : (ReadBookState) -> Unit {
    override fun invoke(readBook: ReadBookState) {
        statsService.logEvent(StatsServiceEvent.ACTION_QUIZ_READ_BOOK,
                readBook.bookInfo().id(), origin = QuizNavigationOrigin.SUMMARY);
    }

}
