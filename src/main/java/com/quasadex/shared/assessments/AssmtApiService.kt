/*
 * Sends assessment calls to the GraphQL server: fetching the user's assessments, marking one
 * started, and marking one completed. Each method builds its client from the configured server URL
 * on every call. GraphQL errors are logged to the API error console and turned into a default
 * result: an empty list, false, or an empty URL with -1. Only the completion call catches thrown
 * exceptions, while any exception thrown in the other two propagates.
 */
package com.quasadex.shared.assessments

import app.account.request.CompleteAssmtInput
import app.account.request.StartAssmtInput
import com.quasadex.shared.AllAssessmentsQuery.Assessment
import com.quasadex.shared.MarkAssessmentAsCompletedMutation
import com.quasadex.shared.MarkAssessmentAsStartedMutation
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.AllAssessmentsQuery
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.utils.Console

class AssmtApiService {

    suspend fun completeAssmt(
        assessmentId: String,
        completedTimestamp: String,
        screenWidth: Int,
        screenHeight: Int,
        fontSizeCm: Double,
        theme: String,
        platform: String
    ): Pair<String, Int> {
        val gqlClient = GqlApiServiceFactory.clientFor(AppConfig.gqlServerUrl)
        try {
            // The input is built from the completion details the row stores, in the order
            // CompleteAssmtInput declares them.
            val input = CompleteAssmtInput(
                assessmentId,
                completedTimestamp,
                platform,
                screenWidth,
                screenHeight,
                fontSizeCm,
                theme
            )
            val response = gqlClient.mutation(MarkAssessmentAsCompletedMutation(input)).execute()
            if (!response.hasErrors()) {
                val completed = response.data?.markAssessmentAsCompleted
                // A missing completion payload yields an empty URL, -1 seconds, or both, which are
                // the same values a failure returns.
                return Pair((completed?.url ?: ""), (completed?.expiresInSeconds ?: -1))
            } else Console.apiError.log("completeAssmt ::" + response.errors)
        } catch (e: Exception) {
            // failures fall back to the default pair below
        }
        return Pair("", -1)
    }

    suspend fun getAssmtsForUser(): List<Assessment> {
        val gqlClient = GqlApiServiceFactory.clientFor(AppConfig.gqlServerUrl)
        val response = gqlClient.query(AllAssessmentsQuery()).execute()
        if (!response.hasErrors()) {
            // An empty list is returned when there is no data or the user is not of the student
            // type, just as it is on errors.
            return (response.data?.user?.onStudentType?.assessments ?: listOf())
        } else Console.apiError.log("getAssmtsForUser ::" + response.errors)
        return emptyList()
    }

    suspend fun startAssmt(assessmentId: String, time: String): Boolean {
        val gqlClient = GqlApiServiceFactory.clientFor(AppConfig.gqlServerUrl)
        val response = gqlClient.mutation(
            MarkAssessmentAsStartedMutation(
                StartAssmtInput(assessmentId, time)
            )
        ).execute()
        if (!response.hasErrors()) {
            val updated = response.data?.markAssessmentAsStarted
            val id = updated?.onFluencyReadingAssessment?.id
            // Success means the response holds the fluency assessment branch with an id, and any
            // other returned type counts as not started.
            return id != null
        } else Console.apiError.log("startAssmt ::" + response.errors)

        return false
    }
}
