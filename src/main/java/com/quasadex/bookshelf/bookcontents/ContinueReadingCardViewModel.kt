/*
 * Extends the shared continue-reading view model for a card with two choices. Each override runs
 * the inherited behaviour, then fires its own event, exposed as LiveData<Unit>.
 */
package com.quasadex.bookshelf.bookcontents

import livedata.SingleLiveEvent

import androidx.lifecycle.LiveData

import com.quasadex.shared.viewmodels.ContinueReadingViewModel

class ContinueReadingCardViewModel: ContinueReadingViewModel() {

    private val primaryItems = SingleLiveEvent()
    private val secondaryItems = SingleLiveEvent()

    fun getPrimaryItems(): LiveData<Unit> {
        return primaryItems
    }

    fun getSecondaryItems(): LiveData<Unit> {
        return secondaryItems
    }

    /**
     * Calls super first, so the base handling finishes before observers of primaryItems are
     * notified.
     */
    override fun continueReading() {
        super.continueReading()
        this.primaryItems.call()
    }

    override fun startFromBeginning() {
        super.startFromBeginning()
        this.secondaryItems.call()
    }

    companion object
}
