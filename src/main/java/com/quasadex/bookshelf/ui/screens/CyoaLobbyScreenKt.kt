package com.quasadex.bookshelf.ui.screens

import app.common.BillingStatus
import app.common.pickMargin
import com.quasadex.bookshelf.utils.scaledDp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.quasadex.bookshelf.ui.components.SectionLabel
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.AppTitle
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.CyoaLobbyStrings
import com.quasadex.shared.models.Cover
import com.quasadex.shared.viewmodels.CyoaLobbyViewModel

/**
 * Renders the lobby as a scrolling list of titled cover sections above a fixed button; all data
 * and click handling arrive through parameters, so the screen holds no state of its own besides
 * the scroll position.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun CyoaLobbyScreen(
	showGrid: Boolean,
	showFooter: Boolean,
	uiState: CyoaLobbyViewModel.UiState,
	strings: CyoaLobbyStrings,
	stringForKey: (String) -> String,
	onBackClick: () -> Unit,
	onCreateNewStoryClick: () -> Unit,
	onItemClick: (CyoaLobbyViewModel.SectionType, Cover) -> Unit,
	modifier: Modifier = Modifier,
)
{
	val screenWidth: Dp = LocalConfiguration.current.screenWidthDp.dp
	// The same count sizes each cover and caps each FlowRow, so a row holds exactly as many covers
	// as the width was divided for.
	val columns = uiState.columnSizes.pickMargin(showGrid)
	val columnSpacing: Dp = getPsdp(8)
	// With a 400.dp screen, 16.dp padding, 8.dp spacing and 3 columns, each cover is (400 − 32 −
	// 16) / 3 ≈ 117.3.dp wide.
	val columnPadding: Dp = AppColumnContainerDefaults.horizontalPadding
	// Width of one cover so that a full row of covers and the spacing between them fills the padded screen width
	val itemWidth: Dp =
		(screenWidth - columnPadding * 2 - (columns - 1) * columnSpacing) / columns
	// The container is told not to scroll, so the inner Column scrolls instead; its weight gives
	// it only the height left after the bottom spacer and button, which keeps the button visible
	// however long the list is.
	AppColumnContainer(
		isInset = showGrid,
		isLarge = showFooter,
		modifier = modifier,
		contentWidth = BillingStatus(1f, 1f, 1f, 1f),
		onBackClick = onBackClick,
		scrollable = false,
	) {
		val scrollState = rememberScrollState()
		Column(
			Modifier
				.weight(1f, true)
				.verticalScroll(scrollState)
		) {
			Spacer(Modifier.height(getPsdp(36)))
			AppTitle(strings.title)
			Spacer(Modifier.height(scaledDp(16)))
			// A gap is added only between sections, because the first section already follows the
			// title's spacer.
			uiState.sections.forEachIndexed { index, section ->
				if (index > 0) {
					Spacer(Modifier.height(scaledDp(16)))
				}
				SectionLabel(
					stringForKey(section.titleKey),
				)
				FlowRow(
					modifier = Modifier.fillMaxWidth(),
					horizontalArrangement = Arrangement.spacedBy(columnSpacing),
					verticalArrangement = Arrangement.spacedBy(columnSpacing),
					maxItemsInEachRow = columns,
				) {
					for (cover in section.items) {
						// Passing section.type with the cover lets the handler tell which section
						// a click came from, even when the same cover appears in more than one
						// section.
						CoverComponent(
							data = cover,
							size = itemWidth,
							onClick = { onItemClick(section.type, cover) },
						)
					}
				}
			}
		}
		// This spacer and the button sit outside the scrolling Column, so they stay in place while
		// the list scrolls.
		Spacer(Modifier.height(scaledDp(16)))
		GreenButton(
			strings.writeStoryBtn,
			onCreateNewStoryClick,
			Modifier.align(Alignment.CenterHorizontally),
		)
	}
}
