/*
 * Supplies the strings for the reading-inactivity screen and returns one of its three titles at
 * random on each call; the state and redirect types only satisfy BaseViewModel.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.ReadInactivityStrings

open class ReadInactivityViewModel : BaseViewModel<ReadInactivityViewModel.UiState, ReadInactivityViewModel.RedirectType>(UiState(), RedirectType.NONE) {
    val state: ReadInactivityStrings by lazy { createDefaultState() }

    enum class RedirectType { NONE }

    data class UiState(
        val dummy: Boolean = true
    )

    private fun createDefaultState(): ReadInactivityStrings = ReadInactivityStrings()

    fun pickRandomMessage(): String {
        val options = listOf(state.title1, state.title2, state.title3)
        /**
         * The list always has three entries, so random never meets an empty list and each title
         * has equal odds.
         */
        return options.random()
    }
}
