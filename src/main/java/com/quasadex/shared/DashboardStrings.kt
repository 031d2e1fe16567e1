package com.quasadex.shared

/**
 * Each default calls StringResolver.resolve when an instance is built, so a language change only
 * shows up in a newly created instance. Note that dailyGoal_1, dailyGoal_3, dailyGoal_5 and
 * dailyGoal_7 map in order to goal description levels 1 to 4. The number in each field name
 * therefore does not match the level number in its key, so check the mapping before reordering or
 * adding goals. Likewise, reportGoalDescriptionOne and reportGoalDescriptionOther hold the
 * singular and plural forms, so the caller has to pick between them based on the count. The
 * trailing comma after the last parameter is valid Kotlin.
 */
data class DashboardStrings(
    val tabReports: String = StringResolver.resolve("dashboard_segment_report"),
    val tabMyBooks: String = StringResolver.resolve("dashboard_segment_my_books"),
    val emptyStateMyBooksTitle: String = StringResolver.resolve("no_books_library"),
    val emptyStateMyBooksDescription: String = StringResolver.resolve("library_tip"),

    val statusMap: String = StringResolver.resolve("report_header_status_map"),
    val dailyGoal_1: String = StringResolver.resolve("report_goal_description_level_1"),
    val dailyGoal_3: String = StringResolver.resolve("report_goal_description_level_2"),
    val dailyGoal_5: String = StringResolver.resolve("report_goal_description_level_3"),
    val dailyGoal_7: String = StringResolver.resolve("report_goal_description_level_4"),
    val in7Days: String = StringResolver.resolve("report_goal_description_period"),
    val status: String = StringResolver.resolve("report_status_label"),
    val reportStatusLevel0: String = StringResolver.resolve("report_status_level_0"),
    val reportStatusLevel1: String = StringResolver.resolve("report_status_level_1"),
    val reportStatusLevel2: String = StringResolver.resolve("report_status_level_2"),
    val reportStatusLevel3: String = StringResolver.resolve("report_status_level_3"),
    val reportStatusLevel4: String = StringResolver.resolve("report_status_level_4"),
    val yourGoal: String = StringResolver.resolve("report_goal_label"),
    val reportGoalDescriptionOne: String = StringResolver.resolve("report_goal_description_one"),
    val reportGoalDescriptionOther: String = StringResolver.resolve("report_goal_description_other"),
    val readingTime: String = StringResolver.resolve("report_daily_goal_books_reading_time"),
    val booksCompleted: String = StringResolver.resolve("report_daily_goal_books_completed"),
    val quizzesCompleted: String = StringResolver.resolve("report_daily_goal_quizzes_completed"),
    val quizzesAverageScore: String = StringResolver.resolve("report_daily_goal_quizzes_average_score"),

    val readingTimeValue: String = StringResolver.resolve("report_daily_goal_books_reading_time_min"),
    val chartReadingTime: String = StringResolver.resolve("report_chart_books_reading_time"),
    val chartBooksCompleted: String = StringResolver.resolve("report_chart_books_completed"),
    val chartQuizzesCompleted: String = StringResolver.resolve("report_chart_quizzes_completed"),
    val chartQuizzesAverageScore: String = StringResolver.resolve("report_chart_quizzes_average_score"),
    val errorCheckNetwork: String = StringResolver.resolve("something_went_wrong_network"),
)
