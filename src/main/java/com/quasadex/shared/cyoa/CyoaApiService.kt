/*
 * Wraps the guided-story GraphQL operations in suspend calls. Each method looks up an Apollo
 * client for the configured server URL, builds one query or mutation, executes it and unpacks a
 * fragment, list or flag from the response. Nothing is kept between calls, and the client is
 * fetched again on every call. Failures are handled in two ways. The id, list and flag methods log
 * and return "", an empty list or false, while the methods returning one playthrough or the
 * configuration log and then throw.
 */
package com.quasadex.shared.cyoa

import app.account.request.ContinueGuidedStoryPlaythroughInput
import app.account.request.CreateGuidedStoryPlaythroughInput
import app.account.request.GetGuidedPlaythroughsInput
import app.account.request.GetGuidedStoriesInput
import app.graphql.adapter.GuidedStoryPlaythroughFragment as PlaythroughFragment
import com.quasadex.shared.CreateCyoaStorylineMutation
import com.quasadex.shared.GetCyoaStoriesQuery
import com.quasadex.shared.GetCyoaStorylineQuery
import com.quasadex.shared.GetCyoaStorylinesQuery
import com.quasadex.shared.GuidedStoryConfigurationQuery
import com.quasadex.shared.SendCyoaStorylineChoiceMutation
import com.quasadex.shared.configuration.AppConfig
import app.graphql.adapter.GuidedStoryFragment
import com.quasadex.shared.services.GqlApiServiceFactory
import com.quasadex.shared.type.GuidedStoryGenre
import com.quasadex.shared.utils.Console
import com.apollographql.apollo.api.Optional

class CyoaApiService {


    /**
     * Starts a playthrough of an existing story by id, sending genre and imageStyle as absent so
     * the server receives no value for them. It returns the new playthrough's id, or "" when the
     * response has errors or the data is missing, so callers have to test for an empty string
     * rather than catch an exception.
     */
    suspend fun createCyoaStorylineForStoryId(language: String, guidedStoryId: String): String {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        val mutationId = CreateCyoaStorylineMutation(
            input = CreateGuidedStoryPlaythroughInput(
                language = language,
                guidedStoryId = Optional.presentIfNotNull(guidedStoryId),
                genre=Optional.absent(),
                imageStyle = Optional.absent()
            )
        )
        val response = apolloClient.mutation(mutationId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("createCyoaStorylineForStoryId ::" + response.errors.toString())
            return ""
        }
        // A null at any level of the response path also yields "", which callers cannot tell apart
        // from the error case above.
        val storylineId =
            response.data?.createGuidedStoryPlaythrough?.guidedStoryPlaythroughFragment?.id ?: ""
        return storylineId
    }


    /**
     * Asks the server for a fresh playthrough built from a genre and image style, with
     * guidedStoryId absent. Unlike createCyoaStorylineForStoryId, it returns the whole playthrough
     * fragment and throws instead of returning an empty value.
     */
    suspend fun createNewCyoaStory(
        language: String,
        genre: GuidedStoryGenre,
        imageStyle: String
    ): PlaythroughFragment {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        val mutationId = CreateCyoaStorylineMutation(
            input = CreateGuidedStoryPlaythroughInput(
                language = language,
                genre = Optional.presentIfNotNull(genre),
                imageStyle = Optional.presentIfNotNull(imageStyle),
                guidedStoryId = Optional.absent()
            )
        )

        val response = apolloClient.mutation(mutationId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("createNewCyoaStory ::" + response.errors.toString())
            // The errors are logged first and then thrown, so they show up both in the API log and
            // in the exception message the caller receives.
            throw Exception("createNewCyoaStory response came back with errors :: " + response.errors.toString())
        }
        // A response without errors but with a null playthrough still counts as a failure and is
        // thrown, so a returned value is never null.
        val storyline =
            response.data?.createGuidedStoryPlaythrough?.guidedStoryPlaythroughFragment
                ?: throw Exception("createNewCyoaStory : storyline data was null")

        return storyline
    }

    /**
     * Because mine and limit are non-null parameters, presentIfNotNull always sends both to the
     * server. For example, mine = true and limit = 10 request at most ten of the caller's own
     * stories, though the server decides how it applies them.
     */
    suspend fun getCyoaStories(mine: Boolean, limit: Int): List<GuidedStoryFragment> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        val queryId = GetCyoaStoriesQuery(
            input = GetGuidedStoriesInput(
                mine = Optional.presentIfNotNull(mine),
                limit= Optional.presentIfNotNull(limit)
            )
        )

        val response = apolloClient.query(queryId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("getCyoaStories ::" + response.errors.toString())
            return listOf()
        }
        // Each result item is reduced to its story fragment. Null data gives an empty list, as the
        // error path does.
        val stories =
            response.data?.getGuidedStories?.map { it.guidedStoryFragment }?.toList()
                ?: listOf()

        return stories
    }

    /**
     * Fetches the option set for configuring guided stories. There are no input variables, and it
     * throws on errors or null options rather than returning defaults.
     */
    suspend fun getCyoaStoryConfiguration(): GuidedStoryConfigurationQuery.GuidedStoryConfigurationOptions {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        val queryId = GuidedStoryConfigurationQuery()

        val response = apolloClient.query(queryId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("getCyoaStoryConfiguration ::" + response.errors.toString())
            throw Exception("getCyoaStoryConfiguration response came back with errors :: " + response.errors.toString())
        }
        val configuration =
            response.data?.options
                ?: throw Exception("getCyoaStoryConfiguration : configuration data was null")

        return configuration
    }


    suspend fun getCyoaStoryline(storylineId: String): PlaythroughFragment {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        // The storyline id is passed unchanged as the only query variable.
        val queryId = GetCyoaStorylineQuery(storylineId)
        val response = apolloClient.query(queryId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("getCyoaStoryline ::" + response.errors.toString())
            throw Exception("getCyoaStoryline response came back with errors :: " + response.errors.toString())
        }
        val storyline =
            response.data?.getGuidedStoryPlaythrough?.guidedStoryPlaythroughFragment
                ?: throw Exception("getCyoaStoryline : storyline data was null")

        return storyline
    }

    /**
     * Returns at most the playthroughs the server sends for the given limit. Errors and null data
     * both give an empty list, which looks the same as having no playthroughs.
     */
    suspend fun getCyoaStorylines(limit: Int): List<PlaythroughFragment> {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        val queryId = GetCyoaStorylinesQuery(
            input = GetGuidedPlaythroughsInput(
                limit = Optional.presentIfNotNull(limit)
            )
        )
        val response = apolloClient.query(queryId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("getCyoaStoryLines ::" + response.errors.toString())
            return listOf()
        }
        val storylines =
            response.data?.getGuidedStoryPlaythroughs?.map { it.guidedStoryPlaythroughFragment }
                ?: listOf()

        return storylines
    }

    /**
     * Records the choice at choiceIndex on node nodeId of the given playthrough. It returns the
     * server's boolean result, and false on errors or null data, so a failed call and a refusal
     * from the server cannot be told apart.
     */
    suspend fun sendCyoaStorylineChoice(
        guidedStoryPlaythroughId: String,
        nodeId: String,
        choiceIndex: Int
    ): Boolean {
        val apolloClient = GqlApiServiceFactory.instance.clientFor(AppConfig.instance.gqlServerUrl)

        val mutationId = SendCyoaStorylineChoiceMutation(
            input = ContinueGuidedStoryPlaythroughInput(
                guidedStoryPlaythroughId = guidedStoryPlaythroughId,
                nodeId = nodeId,
                choiceIndex= choiceIndex
            )
        )
        val response = apolloClient.mutation(mutationId).execute()
        if (response.hasErrors() == true) {
            Console.apiError.log("sendCyoaStorylineChoice ::" + response.errors.toString())
            return false
        }
        val didSendChoice =
            response.data?.continueGuidedStoryPlaythrough
                ?: false

        return didSendChoice
    }



}
