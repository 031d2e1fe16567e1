/*
 * Holds the state of one CYOA session in a process-wide object and starts the service calls that
 * fill it. selectStoryline, loadBundle and fetchStorylineId each call reset first. That means
 * genre and sessionId must be assigned after those calls and before loadStoryline, whose !! throws
 * if either is null. loadNodeProgress needs storylineId, which selectStoryline, fetchStorylineId
 * or a loaded storyline sets.
 */
package com.quasadex.shared.cyoa

import app.selravo.storyline.CyoaConfig
import app.selravo.storyline.CyoaStoryline
import com.badoo.reaktive.single.SingleWrapper
import com.badoo.reaktive.single.map
import com.badoo.reaktive.single.onErrorReturn
import com.badoo.reaktive.single.wrap
import com.quasadex.shared.models.ai.AiGenre

internal object CyoaStorylineStore {
    var bundle: CyoaConfig? = null
        private set
    var storylineId: String? = null
        private set
    var genre: AiGenre? = null
    var sessionId: String? = null
    /**
     * Every request below sends this locale, and nothing in this object reassigns it.
     */
    private var locale = "en-GB"

    var isReady = false

    fun selectStoryline(id: String) {
        reset()
        storylineId = id
    }

    /**
     * The emitted value is always true, even after a failed request, so callers learn whether
     * loading worked only by reading bundle afterwards.
     */
    fun loadBundle(): SingleWrapper<Boolean> {
        reset()
        // A failed request leaves the bundle empty
        return CyoaService.instance.getStoryConfiguration()
            .onErrorReturn { null }
            .map { storeBundle(it) }.wrap()
    }

    fun loadStoryline(): SingleWrapper<CyoaStoryline> =
        CyoaService.instance.createNewStoryWithConfigData(
            locale,
            genre!!,
            sessionId!!
        )
            .map { storeStoryline(it) }.wrap()

    fun fetchStorylineId(id: String): SingleWrapper<Boolean> {
        reset()
        return CyoaService.instance.createNewStorylineForStory(
            locale,
            id
        ).map { storeStorylineId(it) }.wrap()
    }

    /**
     * Unlike the other loaders, this neither resets the store nor records anything in it.
     */
    fun fetchStorylineById(id: String) = CyoaService.instance.getStoryline(id).wrap()

    fun loadNodeProgress(stepId: String, choiceId: Int) =
        CyoaService.instance.sendCyoaStorylineChoice(storylineId!!, stepId, choiceId).wrap()

    private fun storeBundle(d: CyoaConfig?): Boolean {
        bundle = d
        return true
    }

    private fun storeStoryline(storyline: CyoaStoryline): CyoaStoryline {
        storylineId = storyline.id
        return storyline
    }
    private fun storeStorylineId(id: String): Boolean {
        storylineId = id
        return true
    }

    fun reset() {
        isReady = false
        bundle = null
        storylineId = null
        genre = null
        sessionId = null
    }
}
