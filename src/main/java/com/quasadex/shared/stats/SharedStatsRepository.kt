/*
 * Sends reading and quiz progress to the GraphQL server and reads dashboard metrics and goals
 * back. Each method builds an authenticated Apollo client for the configured server URL, runs one
 * mutation or query, and logs any GraphQL errors. The four writers turn errors into a false result
 * with null extras, while the two dashboard readers throw, so their callers must catch. Nullable
 * response fields are read through safe calls, so a missing payload counts as failure rather than
 * a crash.
 */
package com.quasadex.shared.stats

import app.account.request.BookActivePagesInput
import app.account.request.BookClosePercentageSeenInput
import app.account.request.BookCurrentActivePageInput
import app.account.request.DailyMetricsInput
import app.account.request.QuizAnswerInput
import app.account.request.QuizScoreInput
import app.book2.BookActivePagesRequest
import app.graphql.adapter.SeriesProgressInfo
import app.graphql.adapter.TokenCount
import com.apollographql.apollo.api.Optional
import com.quasadex.shared.BookActivePagesMutation
import com.quasadex.shared.BookClosePercentageSeenMutation
import com.quasadex.shared.DashboardDailyMetricsQuery
import com.quasadex.shared.DashboardGoalsQuery
import com.quasadex.shared.QuizAnswerMutation
import com.quasadex.shared.QuizScoreMutation
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.utils.Console

class SharedStatsRepository {
    suspend fun setBookActivePages(pages: List<BookActivePagesRequest>):Boolean{
        val client = GqlApiServiceFactory.instance.authenticatedClientFor(AppConfig.instance.gqlServerUrl)

        // An empty list is sent as an absent optional, so the field is left out of the mutation.
        // Otherwise each request becomes a nested input, with reading time, position and page
        // number converted with toInt.
        val events = if(pages.isEmpty()) Optional.absent() else Optional.present(pages.map {
            BookActivePagesInput(
                it.userId,
                BookCurrentActivePageInput(
                    it.fullSessionId,
                    it.partialSessionId,
                    it.bookId,
                    it.readingTimeSeconds.toInt(),
                    it.positionPercentage.toInt(),
                    it.pageNumber.toInt(),
                    it.date
                )
            )
        })
        val data = client.mutation(BookActivePagesMutation(events)).execute()
        // Any GraphQL error ends the call with false before the payload is read, even if partial
        // data came back.
        if(data.hasErrors()){
            Console.apiError.log("callSetBookActivePages ::"+data.errors)
            return false
        }
        // Only an explicit true counts as success; a null payload or null success field gives
        // false.
        return data.data?.bookActivePagesV2?.success == true
    }

    suspend fun setBookPercentageSeen(fullSessionId: String, partialSessionId: String, bookPermanentId:String, readingTimeSeconds: Int, seen: Int, date: String, bookSeriesId:String?):Triple<Boolean, TokenCount?, SeriesProgressInfo?>{
        val client = GqlApiServiceFactory.instance.authenticatedClientFor(AppConfig.instance.gqlServerUrl)

        // A null series id becomes an absent optional, so the field is left out of the input
        // instead of being sent as null.
        val input = BookClosePercentageSeenInput(fullSessionId, partialSessionId, bookPermanentId,  readingTimeSeconds, seen, date, Optional.presentIfNotNull(bookSeriesId))
        val data = client.mutation(BookClosePercentageSeenMutation(input)).execute()
        if(data.hasErrors()){
            Console.apiError.log("callSetBookPercentageSeen ::"+data.errors)
            // On errors the result is false with no token count and no series progress.
            return Triple(false,null, null)
        }
        // This is null when the response has no reward status or no reward info.
        val tokenCount = data.data?.bookClosePercentageSeenV2?.rewardStatus?.rewardInfo

        // Success, token count and series progress are read independently, so the extras can still
        // be non-null while success is false.
        return Triple(data.data?.bookClosePercentageSeenV2?.success == true, tokenCount, data.data?.bookClosePercentageSeenV2?.progress?.seriesProgressInfo)
    }

    // The quiz answer and score inputs were filled from a different argument list than
    // StatsService passes; they now take StatsService's arguments in the inputs' own order.
    suspend fun setQuizAnswer(partialSessionId: String, quizId: String, questionId: String, answerId: String, quizSessionId: String, answerCorrect: Boolean, positionPercentage: Int, questionIndex: Int, temporaryScore: Int, date: String):Boolean{
        val client = GqlApiServiceFactory.instance.authenticatedClientFor(AppConfig.instance.gqlServerUrl)

        // Arguments reach QuizAnswerInput by position, so the order of its constructor parameters
        // must be kept here.
        val data = client.mutation( QuizAnswerMutation(QuizAnswerInput(partialSessionId, quizId, questionId, answerId, quizSessionId, answerCorrect, positionPercentage, questionIndex, temporaryScore, date))).execute()
        if(data.hasErrors()){
            Console.apiError.log("callSetQuizAnswer ::"+data.errors)
            return false
        }
        // A null payload or null quizAnswer field counts as false.
        return data.data?.quizAnswer ?: false
    }

    /**
     * Returns success paired with the reward token count. The count is null on errors or when the
     * response carries no reward info.
     */
    suspend fun setQuizScore(partialSessionId: String, quizId: String, score: Int, date: String, bookSeriesId:String?):Pair<Boolean, TokenCount?>{
        val client = GqlApiServiceFactory.instance.authenticatedClientFor(AppConfig.instance.gqlServerUrl)
        val data = client.mutation( QuizScoreMutation(QuizScoreInput(partialSessionId, quizId, score, date, Optional.presentIfNotNull(bookSeriesId)))).execute()
        if(data.hasErrors()){
            Console.apiError.log("callSetQuizScore ::"+data.errors)
            return Pair(false, null)
        }
        val success = data.data?.quizScoreV2?.success == true
        val tokenCount = data.data?.quizScoreV2?.rewardStatus?.rewardInfo
        return Pair(success, tokenCount)
    }

    /**
     * Unlike the writers, this throws on failure: GraphQL errors are logged and then raised, and a
     * null payload raises too. An empty list can therefore only come from the server itself.
     */
    suspend fun getDashboardPeriodInfo(input:DailyMetricsInput): List<DashboardDailyMetricsQuery.DailyMetricsData> {
        val client = GqlApiServiceFactory.instance.authenticatedClientFor(AppConfig.instance.gqlServerUrl)
        val data = client.query(DashboardDailyMetricsQuery(input)).execute()
        if(data.hasErrors()){
            Console.apiError.log("getDashboardDailyMetrics ::"+data.errors)
            throw Exception("getDashboardDailyMetrics response came back with errors :: "+data.errors)
        }
        return data.data?.dailyMetrics ?: throw Exception("getDashboardDailyMetrics : data or dailyMetrics was null")
    }

    /**
     * This follows the same throwing rules as the daily metrics reader: GraphQL errors or a null
     * goals field raise an Exception.
     */
    suspend fun getDashboardGoals(): DashboardGoalsQuery.DashboardGoals {
        val client = GqlApiServiceFactory.instance.authenticatedClientFor(AppConfig.instance.gqlServerUrl)
        val data = client.query(DashboardGoalsQuery()).execute()
        if(data.hasErrors()){
            Console.apiError.log("getDashboardGoals ::"+data.errors)
            throw Exception("getDashboardGoals response came back with errors :: "+data.errors)
        }
        return data.data?.goals ?: throw Exception("getDashboardGoals : goals data or goals was null")
    }
}
