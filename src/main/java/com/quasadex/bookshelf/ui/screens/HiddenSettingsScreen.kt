/*
 * Draws a scrollable panel of debug-style switches, a country code field and a single-choice list
 * of post-connect actions, all seeded from one HiddenSettingsViewModel.UiState. Each plain
 * checkbox copies its starting value into local remembered state, flips that state at once on tap,
 * and then passes the new value to its callback so the caller can store it. The country field's
 * visibility and the post-connect options read uiState directly instead. Those parts change only
 * after the caller feeds a new state back in.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import com.quasadex.bookshelf.ui.components.LabelledCheckBox
import com.quasadex.shared.HiddenSettingsStrings
import com.quasadex.shared.viewmodels.HiddenSettingsViewModel
import com.quasadex.bookshelf.utils.scaledDp
import theme.AppTheme

/**
 * Every label comes from strings. Each toggle callback receives the value the user just chose, and
 * onPostConnectActionSelected receives either the tapped option or null.
 */
@Suppress("LongParameterList")
@Composable
fun HiddenSettingsScreen(
    uiState: HiddenSettingsViewModel.UiState,
    strings: HiddenSettingsStrings,
    onDevEnvSwitchToggle: (Boolean) -> Unit,
    onCountrySwitchToggle: (Boolean) -> Unit,
    onQuizFirstAnswerCorrectSwitchToggle: (Boolean) -> Unit,
    onQuizNoAnimationQuestionsSwitchToggle: (Boolean) -> Unit,
    onLocalBookDeletionOfflineThreshold: (Boolean) -> Unit,
    onRemoteLoggingToggle: (Boolean) -> Unit,
    onCountryChanged: (String) -> Unit,
    onPostConnectActionSelected: (String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The scroll state is remembered so the scroll position survives recomposition.
    val scrollState = rememberScrollState()
    // The background modifier comes before padding, so the 20-unit padding band is painted with
    // plainBackground as well.
    Box(
        modifier = modifier
            .background(AppTheme.colors.plainBackground)
            .padding(scaledDp(20))
            .fillMaxSize(),
    ) {
        // verticalScroll lets the column grow taller than the screen, and the user scrolls instead
        // of the content being clipped.
        Box(modifier = modifier.fillMaxWidth().verticalScroll(scrollState)) {
            // remember has no key, so uiState.devEnvironmentEnabled is read only on first
            // composition. If uiState later changes from false to true, this box keeps showing
            // false until the screen leaves and re-enters composition.
            var checked by remember { mutableStateOf(uiState.devEnvironmentEnabled) }
            var tapsChecked by remember { mutableStateOf(uiState.countryOverrideEnabled) }
            var qaFirstAnswerCorrectChecked by remember { mutableStateOf(uiState.quizSetFirstAnswerEnabled) }
            var qaNoAnimationChecked by remember { mutableStateOf(uiState.quizNoAnimationQuestionsEnabled) }
            var deletionThresholdChecked by remember { mutableStateOf(uiState.localBookDeletionOfflineThreshold) }
            var remoteLoggingChecked by remember { mutableStateOf(uiState.remoteLoggingEnabled) }
            // Unlike the checkbox states, rememberSaveable keeps the typed country text across
            // configuration changes, so it is not reset to uiState.countryValue on rotation.
            var countryText by rememberSaveable { mutableStateOf(uiState.countryValue) }

            // The sections are stacked top to bottom as title, environment switch, country switch
            // and field, quiz switches, deletion threshold, remote logging, then post-connect
            // actions.
            Column {
                Text(
                    text = strings.title,
                    style = AppTheme.typography.headline.copy(color = AppTheme.colors.accent),
                )
                Spacer(modifier = Modifier.height(scaledDp(20)))

                // The local state is set before the callback runs, so the tick updates even if the
                // caller does nothing with the value.
                LabelledCheckBox(
                    checked = checked,
                    onCheckedChange = {
                        checked = it
                        onDevEnvSwitchToggle(it)
                    },
                    label = strings.environmentSwitchLabel,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(scaledDp(10)))
                HorizontalDivider(color = AppTheme.colors.accent, thickness = scaledDp(1))
                Spacer(modifier = Modifier.height(scaledDp(10)))

                // tapsChecked only drives this box's tick. The field below is gated separately.
                LabelledCheckBox(
                    checked = tapsChecked,
                    onCheckedChange = {
                        tapsChecked = it
                        onCountrySwitchToggle(it)
                    },
                    label = strings.countrySwitchLabel,
                    modifier = Modifier.fillMaxWidth(),
                )

                // Manual country code input (visible only when enabled by flag)
                if (uiState.countryOverrideEnabled) {
                    // Visibility follows uiState.countryOverrideEnabled, not the local tapsChecked.
                    // The field therefore appears or disappears only after the toggle has gone
                    // through onCountrySwitchToggle and come back in new state.
                    TextField(
                        value = countryText,
                        onValueChange = {
                            countryText = it
                            onCountryChanged(it)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(strings.countryInputLabel) },
                        keyboardOptions = KeyboardOptions(
                            imeAction = ImeAction.Done,
                        ),
                        singleLine = true,
                    )
                }
                // This divider separates the country section from the quiz toggles.
                Spacer(modifier = Modifier.height(scaledDp(10)))
                HorizontalDivider(color = AppTheme.colors.accent, thickness = scaledDp(1))
                Spacer(modifier = Modifier.height(scaledDp(10)))

                // This toggle follows the same pattern of updating local state and then forwarding
                // the value.
                LabelledCheckBox(
                    checked = qaFirstAnswerCorrectChecked,
                    onCheckedChange = {
                        qaFirstAnswerCorrectChecked = it
                        onQuizFirstAnswerCorrectSwitchToggle(it)
                    },
                    label = strings.quizSetFirstAnswerCorrect,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(scaledDp(10)))

                // Same local-then-callback pattern as the other toggles.
                LabelledCheckBox(
                    checked = qaNoAnimationChecked,
                    onCheckedChange = {
                        qaNoAnimationChecked = it
                        onQuizNoAnimationQuestionsSwitchToggle(it)
                    },
                    label = strings.quizNoAnimationQuestions,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(scaledDp(10)))

                // The callback receives only the Boolean, so any threshold value the flag implies
                // is decided by the caller.
                LabelledCheckBox(
                    checked = deletionThresholdChecked,
                    onCheckedChange = {
                        deletionThresholdChecked = it
                        onLocalBookDeletionOfflineThreshold(it)
                    },
                    label = strings.localBookEraseOfflineThreshold,
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(modifier = Modifier.height(scaledDp(10)))

                // The remote logging choice is forwarded as soon as the box is tapped.
                LabelledCheckBox(
                    checked = remoteLoggingChecked,
                    onCheckedChange = {
                        remoteLoggingChecked = it
                        onRemoteLoggingToggle(it)
                    },
                    label = strings.remoteLogging,
                    modifier = Modifier.fillMaxWidth(),
                )
                // This divider closes the toggle group before the action list.
                Spacer(modifier = Modifier.height(scaledDp(10)))
                HorizontalDivider(color = AppTheme.colors.accent, thickness = scaledDp(1))

                // The options act like a radio group that can also be cleared. With options "A"
                // and "B" and "A" selected, tapping "B" sends "B" and tapping "A" sends null. If
                // the list is empty, only the trailing spacer and divider render. Duplicate option
                // strings would all show checked together.
                uiState.allPostConnectActions.forEach { option ->
                    Spacer(modifier = Modifier.height(scaledDp(10)))
                    // Checked is computed from uiState with no local copy, so a tap shows no
                    // change until the caller returns a new selectedPostConnectAction.
                    LabelledCheckBox(
                        checked = uiState.selectedPostConnectAction == option,
                        onCheckedChange = { isChecked ->
                            onPostConnectActionSelected(if (isChecked) option else null)
                        },
                        label = option,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                // The final spacer and divider always render, even when there are no post-connect
                // options.
                Spacer(modifier = Modifier.height(scaledDp(10)))
                HorizontalDivider(color = AppTheme.colors.accent, thickness = scaledDp(1))
            }
        }
    }
}
