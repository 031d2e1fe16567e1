/*
 * Exposes the story operations as Reaktive singles. Each method runs a suspending call on the one
 * shared CyoaApiService and, where a mapper is applied, converts the response to a model type.
 * Nothing runs until a caller subscribes. The call then runs on ioScheduler, and its result or
 * error is delivered on mainScheduler. wrap() turns each Single into a wrapper type that callers
 * subscribe to.
 */
package com.quasadex.shared.cyoa

import com.badoo.reaktive.coroutinesinterop.singleFromCoroutine
import com.badoo.reaktive.scheduler.ioScheduler
import com.badoo.reaktive.scheduler.mainScheduler
import com.badoo.reaktive.single.doOnBeforeError
import com.badoo.reaktive.single.observeOn
import com.badoo.reaktive.single.subscribeOn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.models.ai.AiGenre
import com.quasadex.shared.utils.Console

object CyoaService {
    /**
     * Returns the object itself, so callers can reach the singleton through a property.
     */
    val instance get() = this
    /**
     * One client, created with the object, serves every method below.
     */
    private val apiService = CyoaApiService()

    private fun logConfigError(t: Throwable) {
        Console.apiError.log("getStoryConfiguration :: ${t.message}")
    }

    fun getStoryConfiguration() =
        singleFromCoroutine { apiService.getCyoaStoryConfiguration().toGuidedStoryBundle() }
            .subscribeOn(ioScheduler)
            .observeOn(mainScheduler)
            .doOnBeforeError {
                // Runs before the error reaches the subscriber and does not swallow it; only this
                // method logs failures.
                logConfigError(it)
            }
            .wrap()

    fun createNewStoryWithConfigData(
        language: String,
        genre: AiGenre,
        imageStyle: String,
    ) = singleFromCoroutine {
        // The genre is converted before sending, and the response is converted to a storyline on
        // the way back.
        apiService.createNewCyoaStory(language, genre.toGuidedStoryGenre(), imageStyle).toStoryline()
    }.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    fun createNewStorylineForStory(
        language: String,
        storyId: String,
    ) = singleFromCoroutine {
        // The API result is passed through without conversion, as in sendCyoaStorylineChoice.
        apiService.createCyoaStorylineForStoryId(language, storyId)
    }.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    fun getMyStories(limit: Int) =
        singleFromCoroutine { apiService.getCyoaStories(true, limit).toStorylineSummaries() }
            .subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    /**
     * Differs from getMyStories only in passing false instead of true as the first argument.
     */
    fun getLatestStories(limit: Int) =
        singleFromCoroutine { apiService.getCyoaStories(false, limit).toStorylineSummaries() }
            .subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    fun getStorylines(limit: Int) =
        singleFromCoroutine { apiService.getCyoaStorylines(limit).toStorylines() }
            .subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    fun getStoryline(storylineId: String) =
        singleFromCoroutine { apiService.getCyoaStoryline(storylineId).toStoryline() }
            .subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()

    fun sendCyoaStorylineChoice(
        storylineId: String,
        nodeId: String,
        choiceIndex: Int
    ) = singleFromCoroutine {
        // choiceIndex is passed on unchanged, with no range check here.
        apiService.sendCyoaStorylineChoice(storylineId, nodeId, choiceIndex)
    }.subscribeOn(ioScheduler).observeOn(mainScheduler).wrap()
}
