/*
 * Supplies the view model's isQuizStarted result and reads it again on each call.
 */
package com.quasadex.bookshelf.quiz.intro

internal class ReadBookStatusSupplier(
  private val viewModel: QuizIntroViewModel
) : () -> Boolean by viewModel::isQuizStarted
