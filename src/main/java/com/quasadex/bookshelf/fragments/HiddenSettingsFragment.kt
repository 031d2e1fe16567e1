/*
 * Hosts the hidden settings screen in a fragment, giving it the view model's UI state and strings
 * and passing each switch, threshold and selection change back to a matching view model setter, so
 * the screen itself keeps no settings state.
 */
package com.quasadex.bookshelf.fragments

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import app.backstack.BaseFragment
import com.quasadex.bookshelf.ui.screens.HiddenSettingsScreen
import com.quasadex.shared.viewmodels.HiddenSettingsViewModel

class HiddenSettingsFragment : BaseFragment() {
    @Composable
    override fun getScreenContent() {
        // Collecting as state makes the screen recompose each time the view model emits a new UI
        // state.
        val uiState by viewModel.uiState.collectAsState()
        val strings = viewModel.settings

        HiddenSettingsScreen(
            uiState = uiState,
            strings = strings,
            onDevEnvSwitchToggle = { viewModel.setDevEnvironmentEnabled(it) },
            onCountrySwitchToggle = { viewModel.setCountryOverrideEnabled(it) },
            onQuizFirstAnswerCorrectSwitchToggle = { viewModel.setQuizSetFirstAnswerEnabled(it) },
            onQuizNoAnimationQuestionsSwitchToggle = { viewModel.setQuizNoAnimationQuestionsEnabled(it) },
            onLocalBookDeletionOfflineThreshold = { viewModel.setLocalBookDeletionOfflineThreshold(it) },
            onRemoteLoggingToggle = { viewModel.setRemoteLoggingEnabled(it) },
            onCountryChanged = { viewModel.setCountryOverride(it) },
            onPostConnectActionSelected = { viewModel.setSelectedPostConnectAction(it) },
        )
    }

    /**
     * Created lazily on first access and kept across configuration changes, so it must not be read
     * before the fragment is attached.
     */
    private val viewModel: HiddenSettingsViewModel by viewModels<HiddenSettingsViewModel>()
}
