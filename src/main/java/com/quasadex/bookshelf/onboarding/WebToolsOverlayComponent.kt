/*
 * Shows a modal bottom sheet that lists web tools as tappable cards, hosted inside an Android
 * ComposeView. attachWebToolsComponentToComposeView collects the view model's uiState and passes
 * it to WebToolsOverlayComponent, which composes Sheet only while bottomSheetVisible is true.
 * Sheet also keeps its own local visibility flag, so it can remove itself as soon as the user
 * dismisses it. SheetContent draws a header and then one WebToolSection card for each entry in
 * uiState.webTools. A card tap reaches the view model as openMagicLinkPopup, and any dismissal
 * reaches it as closeBottomSheet.
 */
package com.quasadex.bookshelf.onboarding

import android.content.res.Configuration
import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle
import com.quasadex.bookshelf.ui.components.AutoResizeText
import com.quasadex.bookshelf.ui.components.FontSizeRange
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.bookshelf.utils.pssp
import com.quasadex.shared.WebToolsSheetStrings
import com.quasadex.shared.onboarding.WebToolType
import com.quasadex.shared.viewmodels.WebToolsViewModel
import com.quasadex.shared.viewmodels.WebToolsViewModel.UiState as WebToolsUiState
import app.theme2.QuasadexTheme
import app.common.pickDimension
import androidx.compose.runtime.collectAsState
import kotlinx.coroutines.launch

@Composable
fun WebToolsOverlayComponent(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: WebToolsUiState,
    strings: WebToolsSheetStrings,
    onWebToolClick: (WebToolType) -> Unit,
    onSheetDismissed: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is composed while the view model reports the sheet hidden, so Sheet's remembered
    // state is discarded and starts fresh the next time the sheet is shown.
    if (uiState.bottomSheetVisible) {
        // Recreate the sheet when the orientation changes
        key(LocalConfiguration.current.orientation) {
            // Because Sheet sits inside the key block, an orientation change throws away its
            // remembered flag and sheet state, and the new sheet opens fully expanded.
            Sheet(isLandscape, isTablet, uiState, strings, onWebToolClick, onSheetDismissed, modifier)
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Sheet(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: WebToolsUiState,
    strings: WebToolsSheetStrings,
    onWebToolClick: (WebToolType) -> Unit,
    onSheetDismissed: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The sheet's maximum width is derived from the screen width in dp, so it follows the current
    // configuration.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp.dp
    // pickDimension chooses between the portrait and landscape values of widthPercentage, based on
    // isLandscape.
    val widthPercentage = uiState.widthPercentage.pickDimension(isLandscape)

    // This flag is local to the composition and starts true each time Sheet is created. Setting it
    // false removes the ModalBottomSheet at once, without waiting for the view model to clear
    // bottomSheetVisible.
    val isSheetVisible = remember { mutableStateOf(true) }

    if (isSheetVisible.value) {
        val thisSkipPartiallyExpanded = true
        // Skipping the partially expanded state means the sheet is either fully expanded or
        // hidden, so hide() goes straight to hidden.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = thisSkipPartiallyExpanded)
        // For example, a widthPercentage of 0.5 on a 600dp-wide screen caps the sheet at 300dp.
        val sheetMaxWidth = screenWidthDp * widthPercentage

        val containerColor = QuasadexTheme.colors.surface

        // onDismissRequest covers dismissals that the sheet itself detects. It clears the local
        // flag and then notifies the caller.
        ModalBottomSheet(
            onDismissRequest = {
                isSheetVisible.value = false
                onSheetDismissed()
            },
            modifier = modifier,
            sheetState = sheetState,
            sheetMaxWidth = sheetMaxWidth,
            shape = RoundedCornerShape(topStart = 16.psdp, topEnd = 16.psdp),
            containerColor = containerColor
        ) {
            // The scope belongs to the sheet content, so the hide coroutine launched from the
            // close button is tied to this composition.
            val scope = rememberCoroutineScope()
            SheetContent(
                uiState,
                strings,
                onWebToolClick,
                onSheetDismissed = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // The isVisible check means the sheet is removed and the caller is
                        // notified only when the hide actually completed, not when the animation
                        // was interrupted while the sheet was still showing.
                        if (!sheetState.isVisible) {
                            isSheetVisible.value = false
                            onSheetDismissed()
                        }
                    }
                },
                Modifier
            )
        }
    }
}

@Composable
private fun SheetContent(
    uiState: WebToolsUiState,
    strings: WebToolsSheetStrings,
    onWebToolClick: (WebToolType) -> Unit,
    onSheetDismissed: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The whole content scrolls vertically, so the cards stay reachable when the sheet is shorter
    // than its content, for example in landscape.
    Column(
        modifier = modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 16.psdp)
    ) {
        // SpaceBetween pushes the header image to the left edge and the close icon to the right
        // edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.es_paper),
                contentDescription = null,
                modifier = modifier.fillMaxWidth(0.40f),
                contentScale = ContentScale.FillWidth
            )
            // The close icon is clipped to a circle before clickable is applied, so the touch
            // ripple is round; a tap runs the hide-then-dismiss callback built in Sheet.
            Image(
                painter = painterResource(id = R.drawable.close_icon),
                contentDescription = null,
                modifier = modifier
                    .size(40.psdp)
                    .clip(CircleShape)
                    .clickable { onSheetDismissed() }
            )
        }
        Spacer(Modifier.height(16.psdp))
        // The title and subtitle come from the strings object, and 16.psdp spacers sit above and
        // below them.
        AppTitleAndSubtitle(title = strings.title, subtitle = strings.subtitle)
        Spacer(Modifier.height(16.psdp))
        // spacedBy puts 16.psdp between consecutive cards, and none before the first or after the
        // last.
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.psdp, Alignment.CenterVertically)
        ) {
            // Each tool type is mapped separately to a background colour, icon, badge, label and
            // icon size. CREATE, T_DASH and PHONICS each have their own values, and every other
            // type falls through to the else branches.
            uiState.webTools.forEach { webToolType ->
                val bgColor = when (webToolType) {
                    WebToolType.CREATE -> QuasadexTheme.staticColors.create
                    WebToolType.T_DASH -> QuasadexTheme.staticColors.tdash
                    WebToolType.PHONICS -> QuasadexTheme.staticColors.phonics
                    else -> QuasadexTheme.staticColors.background
                }
                
                val iconRes = when (webToolType) {
                    WebToolType.CREATE -> R.drawable.logo_create
                    WebToolType.T_DASH -> R.drawable.tdash_student_icon
                    WebToolType.PHONICS -> R.drawable.blend_sound_ico
                    else -> -1
                }
                
                val badgeRes = when (webToolType) {
                    WebToolType.CREATE -> R.drawable.create_drawing_pencil
                    WebToolType.T_DASH -> R.drawable.tdash_bg
                    WebToolType.PHONICS -> R.drawable.phonics_bg
                    else -> -1
                }

                val label = when (webToolType) {
                    WebToolType.CREATE -> strings.descriptionCreate
                    WebToolType.T_DASH -> strings.descriptionTdash
                    WebToolType.PHONICS -> strings.descriptionPhonics
                    else -> ""
                }

                // The cards appear in the same order as uiState.webTools. Each click callback
                // captures its own webToolType, so a tap reports the tool of the card that was
                // pressed.
                WebToolSection(
                    backgroundColor = bgColor,
                    iconRes = iconRes,
                    badgeRes = badgeRes,
                    label = label,
                    iconSize = when (webToolType) {
                        WebToolType.CREATE -> 40.psdp
                        WebToolType.T_DASH -> 25.psdp
                        WebToolType.PHONICS -> 40.psdp
                        else -> 0.psdp
                    },
                    subtitle = if (webToolType == WebToolType.T_DASH) strings.teacherDashboard else null,
                    onClick = { onWebToolClick(webToolType) }
                )
            }
        }
        Spacer(Modifier.height(16.psdp))
    }
}

@Composable
private fun WebToolSection(
    backgroundColor: Color,
    iconRes: Int,
    badgeRes: Int,
    label: String,
    iconSize: Dp,
    subtitle: String? = null,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The modifiers apply in order: the clip shapes both the background and the click ripple, and
    // aspectRatio sets the height from the full width. For example, a card 448dp wide is about
    // 200dp tall.
    Row(
        modifier = modifier
            .clip(MaterialTheme.shapes.medium)
            .background(backgroundColor)
            .fillMaxWidth()
            .aspectRatio(2.242f)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.psdp)
    ) {
        // weight(1f) gives the text column all the width left over after the icon box has been
        // measured, minus the 10.psdp gap between them.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 10.psdp)
                .padding(start = 10.psdp),
            verticalArrangement = Arrangement.Center
        ) {
            // The badge gets a fixed height of iconSize, and FillHeight scales its width to keep
            // its proportions.
            Image(
                painter = painterResource(id = badgeRes),
                contentDescription = null,
                modifier = Modifier.height(iconSize),
                contentScale = ContentScale.FillHeight
            )
            // The subtitle and the spacer above it are added only when a subtitle is passed, so
            // cards without one have no extra gap.
            subtitle?.let {
                Spacer(Modifier.height(8.psdp))
                Text(
                    text = it,
                    color = QuasadexTheme.staticColors.webToolSubtitle,
                    style = QuasadexTheme.typography.labelSmall
                )
            }
            Spacer(Modifier.height(8.psdp))
            // The label is drawn with AutoResizeText, limited to three lines and given a font size
            // range from 8.pssp up to bodyLarge's size.
            AutoResizeText(
                text = label,
                fontSizeRange = FontSizeRange(8.pssp, QuasadexTheme.typography.bodyLarge.fontSize),
                color = QuasadexTheme.staticColors.webToolText,
                maxLines = 3,
                style = QuasadexTheme.typography.bodyLarge,
            )
        }
        // fillMaxHeight makes the box as tall as the card, so FillHeight stretches the tool icon
        // to the card's full height.
        Box(modifier = Modifier.fillMaxHeight()) {
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                contentScale = ContentScale.FillHeight
            )
            // Extra icon bottom right
            Image(
                painter = painterResource(id = R.drawable.user_rect),
                contentDescription = null,
                modifier = Modifier
                    .padding(10.psdp)
                    .size(40.psdp)
                    .align(Alignment.BottomEnd),
                contentScale = ContentScale.FillHeight
            )
        }
    }
}

/**
 * Attaches the WebToolsOverlayComponent to a ComposeView.
 */
fun attachWebToolsComponentToComposeView(
    resources: Resources,
    composeView: ComposeView,
    viewModel: WebToolsViewModel
) {
    // setContent replaces whatever the ComposeView showed before. collectAsState recomposes the
    // overlay each time the view model's uiState emits a new value.
    composeView.setContent {
        // This orientation check is read again when the configuration changes. It tells
        // pickDimension which width percentage to use.
        val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
        val uiState by viewModel.uiState.collectAsState()
        
        QuasadexTheme {
            Box(modifier = Modifier.fillMaxSize()) {
                // isTablet is read from a boolean resource, so its value follows the resource
                // qualifiers of the current configuration.
                val isTablet = resources.getBoolean(R.bool.isTablet)
                WebToolsOverlayComponent(
                    isLandscape = isLandscape,
                    isTablet = isTablet,
                    uiState = uiState,
                    strings = viewModel.webToolsState,
                    onWebToolClick = { viewModel.openMagicLinkPopup(it) },
                    onSheetDismissed = { viewModel.closeBottomSheet() }
                )
            }
        }
    }
}
