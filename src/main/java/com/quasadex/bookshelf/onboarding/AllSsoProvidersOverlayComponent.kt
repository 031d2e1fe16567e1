/*
 * Shows a modal bottom sheet listing SSO login providers whenever the view model's UI state marks
 * it visible, and reports clicks and dismissal back through callbacks. The public entry decides
 * whether to compose anything and rebuilds the sheet on rotation. Sheet sizes the sheet from the
 * screen width and keeps a local visibility flag, so the sheet disappears at once on dismissal
 * before the caller's state catches up. SheetContent lays out a scrollable header and the provider
 * buttons and receives a close callback that animates the hide before notifying the caller.
 */
package com.quasadex.bookshelf.onboarding

import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.quasadex.bookshelf.ui.components.SsoButtonsListComponent
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.AllSsoProvidersStrings
import com.quasadex.shared.user.LoginProvider
import com.quasadex.shared.viewmodels.AllSsoProvidersViewModel
import app.common.pickDimension
import kotlinx.coroutines.launch
import theme.AppTheme

/**
 * Modal bottom sheet overlay listing all SSO providers.
 */
@Composable
fun AllSsoProvidersOverlayComponent(
    expanded: Boolean,
    compact: Boolean,
    uiState: AllSsoProvidersViewModel.UiState,
    strings: AllSsoProvidersStrings,
    stringForKey: (String) -> String,
    onProviderClick: (LoginProvider) -> Unit,
    onSheetDismissed: () -> Unit,
    modifier: Modifier = Modifier
) {
    val isVisible = uiState.bottomSheetVisible
    // When the flag is false nothing is composed, so the sheet and all its remembered state are
    // discarded.
    if (isVisible) {
        val configuration =
            LocalConfiguration.current

        // Recreate the sheet when the orientation changes
        key(configuration.orientation) {
            // Keying on orientation throws away Sheet's remembered state, so after rotation it
            // starts again with its local flag true and a fresh sheet state.
            Sheet(
                expanded = expanded,
                compact = compact,
                uiState = uiState,
                strings = strings,
                stringForKey = stringForKey,
                onProviderClick = onProviderClick,
                onSheetDismissed = onSheetDismissed,
                modifier = modifier
            )
        }
    }
}

/**
 * Builds the width-capped sheet and owns the local visibility flag shared by both dismissal paths.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Sheet(
    expanded: Boolean,
    compact: Boolean,
    uiState: AllSsoProvidersViewModel.UiState,
    strings: AllSsoProvidersStrings,
    stringForKey: (String) -> String,
    onProviderClick: (LoginProvider) -> Unit,
    onSheetDismissed: () -> Unit,
    modifier: Modifier = Modifier
) {
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    val targetFraction = uiState.widthPercentage.pickDimension(
        expanded,
    )

    // Only render UI when visible
    var isVisible by remember { mutableStateOf(true) }
    // This return comes after the flag's remember call, so the flag survives while nothing else in
    // the sheet is composed.
    if (!isVisible) {
        return
    }

    // Skipping the partially expanded state makes the sheet open fully rather than stopping
    // halfway.
    val modalSheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )

    // The fraction scales the screen width; for example, 0.5 on an 800dp-wide screen caps the
    // sheet at 400dp.
    val sheetWidth = screenWidthDp * targetFraction

    val sheetBackground =
        AppTheme.colors.background

    // Only the top corners are rounded, because the bottom edge sits against the screen edge.
    val sheetShape = RoundedCornerShape(topStart = 16.getPsdp(), topEnd = 16.getPsdp())

    // Stabilize dismiss callback across recompositions
    val stableOnDismiss =
        remember(onSheetDismissed) {
            {
                // The flag is cleared before the caller is told, so the next recomposition returns
                // early even if uiState still says visible.
                isVisible = false
                onSheetDismissed()
            }
        }

    // Material3 calls onDismissRequest on a back press, an outside tap or a swipe down, so these
    // paths skip the hide animation that closeSheet runs.
    ModalBottomSheet(
        onDismissRequest = stableOnDismiss,
        sheetState = modalSheetState,
        modifier = modifier,
        sheetMaxWidth = sheetWidth,
        shape = sheetShape,
        containerColor = sheetBackground,
        content = {
            val coroutineScope =
                rememberCoroutineScope()

            val closeSheet: () -> Unit = remember(coroutineScope, modalSheetState, onSheetDismissed) {
                {
                    coroutineScope.launch {
                        modalSheetState.hide()
                    }.invokeOnCompletion {
                        // invokeOnCompletion also runs if the hide is cancelled, and this check
                        // notifies the caller only when the sheet really ended up hidden.
                        if (!modalSheetState.isVisible) {
                            isVisible = false
                            onSheetDismissed()
                        }
                    }
                }

            }
            SheetContent(
                uiState = uiState,
                strings = strings,
                stringForKey = stringForKey,
                onProviderClick = onProviderClick,
                onCloseRequest = closeSheet,
                modifier = Modifier
            )
        }
    )
}

/**
 * Stateless body of the sheet that draws everything from uiState and strings.
 */
@Composable
private fun SheetContent(
    uiState: AllSsoProvidersViewModel.UiState,
    strings: AllSsoProvidersStrings,
    stringForKey: (String) -> String,
    onProviderClick: (LoginProvider) -> Unit,
    onCloseRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Vertical scrolling keeps a long provider list reachable inside the sheet's height.
    Column(
        modifier =
            modifier
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 10.getPsdp())
    ) {
        // Top spacing within rounded sheet
        Spacer(modifier = Modifier.height(16.getPsdp()))

        // Shared header with app title + subtitle via component
        AppTitleAndSubtitle(
            title = strings.title,
            subtitle = stringForKey(uiState.subtitleKey),
        )

        Spacer(modifier = Modifier.height(32.getPsdp()))

        // Providers are shown in the order uiState gives, with no filtering here.
        val providersToShow = uiState.providers

        // Shared providers list via component
        SsoButtonsListComponent(
            providers = providersToShow,
            strings = strings,
            onProviderClick = onProviderClick,
        )
        Spacer(modifier = Modifier.height(16.getPsdp()))
    }
}
