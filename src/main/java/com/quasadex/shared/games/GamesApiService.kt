/*
 * Sends two GraphQL requests to the configured server: a mutation that asks for an upload URL for
 * one assigned activity, and a query that lists the user's assigned activities. Each method builds
 * its client per call and, when the response carries GraphQL errors, logs them and returns an
 * empty string or empty list.
 */
package com.quasadex.shared.games

import app.account.request.AssignedActivityCreateUploadURLInput
import com.quasadex.shared.AllAssignedActivitiesQuery
import com.quasadex.shared.CreateUploadUrlMutation
import com.quasadex.shared.configuration.AppConfig
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.utils.Console

class GamesApiService {

    suspend fun callCreateUploadUrl(
        assignedActivityId: String,
        nbrAttempts: Int,
        secondsSpent: Int,
        eventTime: String
    ): String {
        val client = GqlApiServiceFactory.clientFor(AppConfig.gqlServerUrl)
        val request = CreateUploadUrlMutation(
            AssignedActivityCreateUploadURLInput(assignedActivityId, nbrAttempts, secondsSpent, eventTime)
        )

        val dataResponse = client.mutation(request).execute()
        // An empty string comes back for reported errors and for a null data or URL, so callers
        // cannot tell these cases apart.
        return if (dataResponse.hasErrors()) {
            Console.apiError.log("createUploadUrl ::${dataResponse.errors}")
            ""
        } else {
            dataResponse.data?.assignedActivityCreateUploadURL?.url ?: ""
        }
    }

    suspend fun getGameForUser(): List<AllAssignedActivitiesQuery.AssignedActivity> {
        val client = GqlApiServiceFactory.clientFor(AppConfig.gqlServerUrl)
        val result = client.query(AllAssignedActivitiesQuery()).execute()

        if (result.hasErrors()) {
            Console.apiError.log("getGameForUser ::${result.errors}")
            return listOf()
        }

        // A null data payload or null list also yields an empty list, the same as the error case.
        return result.data?.assignedActivities ?: listOf()
    }
}
