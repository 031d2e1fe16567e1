package com.quasadex.bookshelf.bookinventory;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.WisdomEdition.Quasadex.Bookshelf.R;

import reports.GoalModel;
import reports.PeriodInfo;

enum ReportChartTab {
    READING_TIME(
            R.string.report_chart_books_reading_time,
            R.drawable.report_books_reading_time_icon,
            GoalModel::getBooksReadingTime,
            PeriodInfo::getBooksReadingTime
    ),
    BOOKS_COMPLETED(
            R.string.report_chart_books_completed,
            R.drawable.report_books_completed_icon,
            GoalModel::getBooksCompleted,
            PeriodInfo::getBooksCompleted
    ),
    QUIZZES_COMPLETED(
            R.string.report_chart_quizzes_completed,
            R.drawable.report_quizzes_completed_icon,
            GoalModel::getQuizzesCompleted,
            PeriodInfo::getQuizzesCompleted
    ),
    QUIZZES_AVERAGE_SCORE(
            R.string.report_chart_quizzes_average_score,
            R.drawable.report_quizzes_average_score_icon,
            GoalModel::getQuizzesAverageScore,
            PeriodInfo::getQuizzesAverageScore
    ),
    ;

    public final @DrawableRes int iconResId;
    public final @StringRes int titleResId;
    public final FieldSelector<GoalModel, Integer> goalModelFieldSelector;
    public final FieldSelector<PeriodInfo, int[]> periodInfoModelFieldSelector;

    ReportChartTab(
            @StringRes int title,
            @DrawableRes int iconResId,
            FieldSelector<GoalModel, Integer> goalModelFieldSelector,
            FieldSelector<PeriodInfo, int[]> periodInfoModelFieldSelector) {
        this.titleResId = title;
        this.iconResId = iconResId;
        this.goalModelFieldSelector = goalModelFieldSelector;
        this.periodInfoModelFieldSelector = periodInfoModelFieldSelector;
    }
}
