/*
 * The two quiz screens a navigation can start from, each carrying the name that getOriginName
 * returns.
 */
package com.quasadex.bookshelf.stats;

public enum QuizNavigationOrigin {
    INTRODUCTION("quizIntroduction"),
    SUMMARY("quizSummary");

    private final String originName;

    QuizNavigationOrigin(String originName) {
        this.originName = originName;
    }

    public final String getOriginName() {
        return originName;
    }
}
