/*
 * Maps a QuizScore to its title string by calling title().
 */
package com.quasadex.bookshelf.quiz.summary

class QuizScoreToTitle : (QuizScore) -> String {
    override fun invoke(it: QuizScore): String {
        return it.title();
    }


}
