package geometry

/**
 * The dashboard's daily series for a period, oldest day first and today last: minutes read, books
 * completed, quizzes completed and the average quiz score.
 */
class PeriodSeries(
    val counts: IntArray,
    val booksCompleted: IntArray,
    val quizzesCompleted: IntArray,
    val quizzesAverageScore: IntArray,
)
