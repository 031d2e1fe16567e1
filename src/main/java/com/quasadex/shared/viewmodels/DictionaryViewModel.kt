/*
 * Holds the dictionary overlay's screen state as one immutable UiState, replacing it through a
 * copy on every change to mutableUiState. loadDictionaryData stores the lookup result and builds
 * the tab bar, then calls selectTab to fill the visible items. showCardNearWord places the
 * highlight rect, card and floating sheet and turns the loader on. dismissCard switches from card
 * to sheet and keeps the sheet positions last computed. clearSearch hides everything and empties
 * the content.
 */
package com.quasadex.shared.viewmodels

import math.clamp
import common.EnabledState
import app.dictionary.model.DictionaryData
import com.quasadex.shared.DictionaryStrings
import com.quasadex.shared.dictionary.ui.models.DictionaryTabIconType

/**
 * Dictionary viewmodel.
 */
open class DictionaryViewModel : BaseViewModel<DictionaryViewModel.UiState, DictionaryViewModel.RedirectType>(UiState(), RedirectType.NONE) {

    /**
     * Panel state.
     */
    val panelState: DictionaryStrings by lazy {
        // Built on first access and then reused for the life of the viewmodel; Kotlin's lazy
        // synchronizes this first initialization by default.
        createDefaultPanelState()
    }

    /**
     * Create default panel state.
     */
    private fun createDefaultPanelState(): DictionaryStrings {
        return DictionaryStrings()
    }

    /**
     * UI State.
     */
    data class UiState(
        val overlayVisible: Boolean = false,
        val rect: RectData = RectData(),
        val card: CardData = CardData(),
        val sheet: SheetData = SheetData(),
        val loaderVisible: Boolean = false,
        val dictionaryData: DictionaryData = DictionaryData.EMPTY,
        val audioPlaying: Boolean = false,
        val word: String = "",
        val audioUrl: String = "",
        val tabBar: List<Tab> = emptyList(),
        val items: List<Any> = emptyList(),
        val showError: Boolean = false,
    )

    /**
     * Tab item.
     */
    data class Tab(
        val id: String,
        val icon: DictionaryTabIconType,
        val label: String,
        val isSelected: Boolean,
    )

    /**
     * Rectangle data.
     */
    data class RectData(
        val visible: Boolean = false,
        val x: Float = 0f,
        val y: Float = 0f,
        val width: Int = 0,
        val height: Int = 0,
    )

    /**
     * Card data.
     */
    data class CardData(
        val enabled: EnabledState = EnabledState(true, false, true, false),
        val visible: Boolean = false,
        val verticalPosition: Position = Position.TOP,
    )

    /**
     * Position enumeration.
     */
    enum class Position {
        LEFT,
        RIGHT,
        BOTTOM,
        TOP,
    }

    /**
     * Sheet data.
     */
    data class SheetData(
        val floatingPositionPhoneLandscape: RectData = RectData(),
        val floatingPositionTablet: RectData = RectData(),
        val visible: Boolean = false,
    )

    /**
     * Redirect types.
     */
    enum class RedirectType {
        /**
         * This single value is also the initial redirect handed to BaseViewModel.
         */
        NONE
    }

    /**
     * Hides the overlay and resets the dictionary content; the loader visibility is kept.
     */
    fun clearSearch() {
        // Only visibility flags are reset in rect, card and sheet, so their coordinates and
        // floating positions stay until the next showCardNearWord; loaderVisible is not touched.
        mutableUiState.value = mutableUiState.value.copy(
            overlayVisible = false,
            rect = mutableUiState.value.rect.copy(visible = false),
            card = mutableUiState.value.card.copy(visible = false),
            sheet = mutableUiState.value.sheet.copy(visible = false),
            dictionaryData = DictionaryData.EMPTY,
            audioPlaying = false,
            word = "",
            audioUrl = "",
            tabBar = emptyList(),
            items = emptyList(),
            showError = false,
        )
    }

    /**
     * Sets loader visibility.
     */
    fun setLoaderVisible(loaderVisible: Boolean) {
        mutableUiState.value = this.mutableUiState.value.copy(loaderVisible = loaderVisible)
    }

    /**
     * Sets audio playing.
     */
    fun setAudioPlaying(audioPlaying: Boolean) {
        mutableUiState.value = this.mutableUiState.value.copy(audioPlaying = audioPlaying)
    }

    /**
     * Show error.
     */
    fun showError() {
        // The flag stays set until loadDictionaryData or clearSearch sets it back to false.
        mutableUiState.value = this.mutableUiState.value.copy(showError = true)
    }

    /**
     * Hides the card and shows the sheet.
     */
    fun dismissCard() {
        // The sheet opens at the floating positions stored by the last showCardNearWord call.
        mutableUiState.value = this.mutableUiState.value.copy(
            card = this.mutableUiState.value.card.copy(visible = false),
            sheet = this.mutableUiState.value.sheet.copy(visible = true),
        )
    }

    /**
     * Select tab.
     */
    fun selectTab(tabId: String) {
        // The search runs over all tabs in dictionaryData, including tabs without items. Such a
        // tab can be found even though tabBar leaves it out, and selecting it gives empty items
        // and no selected bar entry.
        val selectedTab = mutableUiState.value.dictionaryData.tabs.find { tab -> tab.id == tabId }
        // An unknown id leaves the state unchanged.
        if (selectedTab != null) {
            mutableUiState.value = mutableUiState.value.copy(
                tabBar = mutableUiState.value.tabBar.map { tab ->
                    tab.copy(isSelected = tab.id == tabId)
                },
                items = selectedTab.items,
            )
        }
    }

    /**
     * Load dictionary data.
     */
    fun loadDictionaryData(data: DictionaryData) {
        // Tabs with no items are dropped. The index counts positions in the full data.tabs list,
        // so only the first source tab can start selected, and only if it has items.
        val tabs = data.tabs.mapIndexedNotNull { index, tab ->
            if (tab.items.isNotEmpty()) {
                Tab(
                    id = tab.id,
                    icon = tab.icon,
                    label = tab.label,
                    isSelected = index == 0,
                )
            } else {
                null
            }
        }
        // dictionaryData must be stored before selectTab runs, because selectTab looks the id up
        // there.
        mutableUiState.value = mutableUiState.value.copy(
            dictionaryData = data,
            word = data.word,
            audioUrl = data.audioUrl,
            tabBar = tabs,
            showError = false,
        )
        // If data has no tabs, selectTab receives "" but cannot find a match in the empty list, so
        // items keep their previous value.
        val firstTab = data.tabs.firstOrNull()
        selectTab(tabId = firstTab?.id ?: "")
    }

    /**
     * Show card near word.
     */
    fun showCardNearWord(
        word: String,
        screenWidth: Int,
        screenHeight: Int,
        wordX: Float,
        wordY: Float,
        rectX: Float,
        rectY: Float,
        rectWidth: Int,
        rectHeight: Int,
    ) {
        // Phone landscape card (40% width, 98% height)
        val widthPhone = (0.4f * screenWidth).toInt()
        // Example: a screen of 1000 by 800 gives a phone card of 400 by 784, with a top margin
        // yPhone of 8.
        val heightPhone = (0.98f * screenHeight).toInt()
        val yPhone = screenHeight * 0.01f

        // Adjust position if would be off screen
        val adjustedPhoneX = if (wordX + rectWidth < screenWidth * 0.5f) {
            // The card goes right of the word when the word ends left of the centre. For example,
            // wordX 100 and rectWidth 50 end at 150, which is below 500, so newX is 100 + 50 + 10
            // = 160. Otherwise wordX 700 gives maxOf(10, 700 - 400 - 10) = 290.
            val padding = screenWidth * 0.01f
            val newX = wordX + rectWidth + padding
            if (newX + widthPhone > screenWidth) (screenWidth - widthPhone).toFloat() else newX
        } else {
            // Place card to the left
            maxOf(screenWidth * 0.01f, wordX - widthPhone - screenWidth * 0.01f)
        }

        // Tablet card (50% width, 50% height, vertically centered on the word within the margins)
        val heightTablet = (0.5f * screenHeight).toInt()
        val widthTablet = (0.5f * screenWidth).toInt()
        // The card is centred on the word's middle. For example, wordY 300 and rectHeight 20 give
        // 300 + 10 - 200 = 110. clamp then gets the bounds 8 and 800 - 400 - 8 = 392.
        val yTabletRaw = wordY + (rectHeight * 0.5f) - (heightTablet * 0.5f)
        val yTablet = clamp(yTabletRaw, yPhone, screenHeight - heightTablet - yPhone)

        // Same side of the word as the phone card, kept inside the screen
        val adjustedTabletX = if (wordX + rectWidth < screenWidth * 0.5f) {
            val padding = screenWidth * 0.01f
            val newX = wordX + rectWidth + padding
            // A tablet card can pass the right edge. For example, wordX 440 and rectWidth 55 give
            // newX 505, and 505 + 500 > 1000, so x becomes 1000 - 500 - 10 = 490.
            if (newX + widthTablet > screenWidth) screenWidth - widthTablet - padding else newX
        } else {
            maxOf(screenWidth * 0.01f, wordX - widthTablet - screenWidth * 0.01f)
        }

        // The card sits at TOP when the word is in the lower half of the screen and at BOTTOM
        // otherwise. For example, wordY 500 on a screen 800 high gives TOP. The loader is shown
        // here and is turned off only through setLoaderVisible.
        mutableUiState.value = mutableUiState.value.copy(
            overlayVisible = true,
            rect = mutableUiState.value.rect.copy(
                visible = true,
                x = rectX,
                y = rectY,
                width = rectWidth,
                height = rectHeight,
            ),
            card = mutableUiState.value.card.copy(
                visible = true,
                verticalPosition = if (wordY > screenHeight * 0.5f) Position.TOP else Position.BOTTOM,
            ),
            sheet = mutableUiState.value.sheet.copy(
                floatingPositionPhoneLandscape = RectData(
                    visible = true,
                    x = adjustedPhoneX,
                    y = yPhone,
                    width = widthPhone,
                    height = heightPhone,
                ),
                floatingPositionTablet = RectData(
                    visible = true,
                    x = adjustedTabletX,
                    y = yTablet,
                    width = widthTablet,
                    height = heightTablet,
                ),
            ),
            loaderVisible = true,
        )
    }
}
