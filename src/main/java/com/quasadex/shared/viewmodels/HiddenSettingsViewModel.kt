/*
 * Holds the state of a hidden developer settings screen. Each setter first writes its value to
 * DevSettings, or for the environment to ConfigManager, and then copies the same value into
 * UiState, so the screen shows what was last written. The first UiState is read from DevSettings
 * when the view model is built. The list of post-connect actions is filled once from the
 * PostConnectAction enum.
 */
package com.quasadex.shared.viewmodels

import com.quasadex.shared.HiddenSettingsStrings
import com.quasadex.shared.configuration.ConfigManager
import com.quasadex.shared.configuration.DevSettings
import com.quasadex.shared.configuration.Environment
import com.quasadex.shared.user.PostConnectAction

/**
 * The initial state comes from a companion function because it is needed as a constructor argument
 * before the instance exists.
 */
open class HiddenSettingsViewModel : BaseViewModel<HiddenSettingsViewModel.UiState, HiddenSettingsViewModel.RedirectType>(createInitialUiState(), RedirectType.NONE) {

    data class UiState(
        val devEnvironmentEnabled: Boolean,
        val countryOverrideEnabled: Boolean,
        val quizSetFirstAnswerEnabled: Boolean,
        val quizNoAnimationQuestionsEnabled: Boolean,
        val localBookDeletionOfflineThreshold: Boolean,
        val remoteLoggingEnabled: Boolean,
        val countryValue: String,
        val selectedPostConnectAction: String?,
        val allPostConnectActions: List<String>,
    )

    enum class RedirectType {
        NONE
    }

    /**
     * Created on first access and then kept for the life of the view model.
     */
    val settings: HiddenSettingsStrings by lazy { createDefaultSettings() }

    /**
     * A null action is stored unchanged in both DevSettings and UiState.
     */
    fun setSelectedPostConnectAction(action: String?) {
        DevSettings.postConnectAction = action
        mutableUiState.value = mutableUiState.value.copy(selectedPostConnectAction = action)
    }

    private fun refreshDevEnvironment(enabled: Boolean) {
        mutableUiState.value = mutableUiState.value.copy(devEnvironmentEnabled = enabled)
    }

    fun setCountryOverride(country: String) {
        // Trimming and uppercasing mean " us " is stored and shown as "US".
        val normalizedCountry = country.trim().uppercase()
        DevSettings.overrideCountryValue = normalizedCountry
        mutableUiState.value = mutableUiState.value.copy(countryValue = normalizedCountry)
    }

    fun setCountryOverrideEnabled(enabled: Boolean) {
        DevSettings.overrideCountry = enabled
        mutableUiState.value = mutableUiState.value.copy(countryOverrideEnabled = enabled)
    }

    fun setDevEnvironmentEnabled(enabled: Boolean) {
        // true selects DEV and false selects PROD. The UI flag is then set from the argument, not
        // read back from ConfigManager.
        val targetEnvironment = if (enabled) Environment.DEV else Environment.PROD
        ConfigManager.setEnvironment(targetEnvironment)
        refreshDevEnvironment(enabled)
    }

    fun setLocalBookDeletionOfflineThreshold(enabled: Boolean) {
        DevSettings.localBookOfflineThreshold = enabled
        mutableUiState.value = mutableUiState.value.copy(localBookDeletionOfflineThreshold = enabled)
    }

    fun setQuizSetFirstAnswerEnabled(enabled: Boolean) {
        DevSettings.quizFirstAnswerCorrect = enabled
        mutableUiState.value = mutableUiState.value.copy(quizSetFirstAnswerEnabled = enabled)
    }

    fun setQuizNoAnimationQuestionsEnabled(enabled: Boolean) {
        DevSettings.quizNoAnimationQuestions = enabled
        mutableUiState.value = mutableUiState.value.copy(quizNoAnimationQuestionsEnabled = enabled)
    }

    fun setRemoteLoggingEnabled(enabled: Boolean) {
        DevSettings.remoteLogging = enabled
        mutableUiState.value = mutableUiState.value.copy(remoteLoggingEnabled = enabled)
    }

    companion object {
        /**
         * These values are read once at construction, so later changes made outside this view
         * model are not shown.
         */
        private fun createInitialUiState() = UiState(
            devEnvironmentEnabled = DevSettings.usingDevEnv,
            countryOverrideEnabled = DevSettings.overrideCountry,
            quizSetFirstAnswerEnabled = DevSettings.quizFirstAnswerCorrect,
            quizNoAnimationQuestionsEnabled = DevSettings.quizNoAnimationQuestions,
            localBookDeletionOfflineThreshold = DevSettings.localBookOfflineThreshold,
            remoteLoggingEnabled = DevSettings.remoteLogging,
            countryValue = DevSettings.overrideCountryValue,
            selectedPostConnectAction = DevSettings.postConnectAction,
            allPostConnectActions = PostConnectAction.entries.map { it.name }
        )
    }

    private fun createDefaultSettings(): HiddenSettingsStrings {
        return HiddenSettingsStrings()
    }
}
