package com.quasadex.bookshelf.bookcontents

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import livedata.SingleLiveEvent

/**
 * Shared between the reading screen and its info card: the card's action closes it.
 */
class InfoCardViewModel : ViewModel() {
    private val close = SingleLiveEvent()

    val closeEvent: LiveData<Unit>
        get() = close

    fun fireCloseEvent() {
        close.call()
    }
}
