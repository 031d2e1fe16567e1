package app.mapping

import com.quasadex.shared.DashboardDailyMetricsQuery
import com.quasadex.shared.DashboardGoalsQuery
import geometry.PeriodSeries
import geometry.Quad
import kotlin.math.roundToInt

/** The daily goals in the order the dashboard reads them: minutes, books, quizzes, average score. */
fun toDashboardGoals(goals: DashboardGoalsQuery.DashboardGoals) = Quad(
    goals.readingTimeMinutesGoal,
    goals.booksReadGoal,
    goals.quizzesCompletedGoal,
    goals.averageQuizScoreGoal
)

/** The last [days] daily metrics as the dashboard's series; a day with no quiz scores 0. */
fun toDashboardPeriodInfo(metrics: List<DashboardDailyMetricsQuery.DailyMetricsData>, days: Int): PeriodSeries {
    val period = metrics.takeLast(days)
    return PeriodSeries(
        period.map { it.readingTimeMinutes }.toIntArray(),
        period.map { it.booksRead }.toIntArray(),
        period.map { it.quizzesCompleted }.toIntArray(),
        period.map { it.averageQuizScore?.roundToInt() ?: 0 }.toIntArray()
    )
}
