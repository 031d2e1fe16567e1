/*
 * Renders a search screen: a text field plus grids of selectable filter items grouped into
 * sections, with a footer search button. When uiState.offlineMode is set, the screen shows only
 * the offline info component, and both the input panel and the footer are dropped. The search text
 * and the selected item ids per section id are held locally in SearchScreen and survive
 * recreation. They reach the caller only through onSearchInputDone, onSearchClick and the
 * per-section expand toggle. The private helpers draw the section label, the show-all row with its
 * hidden-selection badge, and the footer button.
 */
package com.quasadex.bookshelf.ui.screens

import app.common.BillingStatus
import app.common.pickDimension
import app.common.pickMargin

import theme.AppTheme

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.ListItemWithIcon
import com.quasadex.bookshelf.ui.components.OfflineInfoComponent
import com.quasadex.bookshelf.ui.components.SearchInputField
import com.quasadex.bookshelf.ui.components.ShowAllBtn
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.SearchStrings
import com.quasadex.shared.viewmodels.SearchViewModel

/**
 * The section layout and the current selections come from uiState. Callers also pass offline and
 * hasTextOrOffline, which pick between two size and spacing variants of nearly every element.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchScreen(
    offline: Boolean,
    hasTextOrOffline: Boolean,
    uiState: SearchViewModel.UiState,
    strings: SearchStrings,
    stringForKey: (String) -> String,
    stringForLanguageCode: (String) -> String,
    iconResForLanguageCode: (String) -> Int,
    onOfflineModeBtnClick: () -> Unit,
    onSearchInputDone: (String, Map<String, List<String>>) -> Unit,
    onSearchClick: (String, Map<String, List<String>>) -> Unit,
    onExpandToggle: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Maps a section id to the item ids selected in it. Each change assigns a fresh map instead of
    // mutating the current one, so Compose sees the new state and recomposes.
    var selections by rememberSaveable { mutableStateOf<Map<String, List<String>>>(emptyMap()) }
    var searchText by rememberSaveable { mutableStateOf("") }

    AppColumnContainer(
        isInset = offline,
        isLarge = hasTextOrOffline,
        modifier = modifier,
        backgroundColor = AppTheme.colors.screenBackground,
        contentWidth = BillingStatus(1.0f, 0.8f, 0.9f, 0.8f),
        scrollable = false,
        showBackButton = false,
        topContent = {
            if (uiState.offlineMode == null) {
                // Search input with the active filter count and a clear action
                Column(
                    modifier = Modifier
                        .background(AppTheme.colors.searchPanelBackground)
                        .padding(
                            vertical = 17.psdp,
                            horizontal = if (hasTextOrOffline && offline) 40.psdp else 16.psdp
                        )
                ) {
                    // The IME Done action hands the caller the text typed so far together with the
                    // current selections, without needing the footer button.
                    SearchInputField(
                        searchText,
                        strings.inputPlaceholder,
                        { text -> searchText = text },
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { onSearchInputDone(searchText, selections) })
                    )
                    // One per selected filter plus one for a non-empty search text
                    val matchCount = selections.values.sumOf { it.size } + if (searchText.isNotEmpty()) 1 else 0
                    // The summary row appears only when something is set. For example, selections
                    // {a=[x, y], b=[z]} plus the text "foo" give a count of 4.
                    if (matchCount > 0) {
                        // Remembered here so the clickable below reuses one interaction source
                        // across recompositions. Passing indication = null means the clear action
                        // shows no ripple.
                        val interactionSource = remember { MutableInteractionSource() }
                        Spacer(modifier = Modifier.height(16.psdp))
                        // When offline is true, the count and the clear action sit together at the
                        // end of the panel, 16 apart. Otherwise they are pushed to the two edges
                        // of the full width.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = if (offline) {
                                Arrangement.spacedBy(16.psdp)
                            } else {
                                Arrangement.SpaceBetween
                            },
                            modifier = Modifier
                                .then(if (offline) Modifier.align(Alignment.End) else Modifier.fillMaxWidth())
                                .padding(horizontal = 16.psdp)
                        ) {
                            // Only the first "%@" in the chosen string is replaced. A count of
                            // exactly 1 selects the singular wording.
                            Text(
                                text = (if (matchCount == 1) strings.filtersAppliedSingular else strings.filtersAppliedPlural)
                                    .replaceFirst("%@", matchCount.toString()),
                                color = AppTheme.colors.secondaryText,
                                textAlign = TextAlign.Start,
                                style = AppTheme.typography.bodySmall
                            )
                            // Clearing resets only the local text and selections and calls none of
                            // the callbacks. The caller learns of the change only at the next
                            // search or Done action.
                            Text(
                                text = strings.filtersClearAll,
                                modifier = Modifier.clickable(
                                    interactionSource = interactionSource,
                                    indication = null,
                                    onClick = {
                                        searchText = ""
                                        selections = emptyMap()
                                    }
                                ),
                                color = AppTheme.colors.accentText,
                                textAlign = TextAlign.Start,
                                style = AppTheme.typography.bodySmall.copy(fontWeight = FontWeight.Bold)
                            )
                        }
                    }
                }
            }
        },
        bottomContent = {
            if (uiState.offlineMode == null) {
                // The footer always receives the live text and selections at click time, because
                // the lambda reads the state when it runs.
                FooterButton(
                    offline = offline,
                    enabled = hasTextOrOffline,
                    strings = strings,
                    onClick = { onSearchClick(searchText, selections) }
                )
            }
        }
    ) {
        if (uiState.offlineMode != null) {
            // Offline info component
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // This relies on the enclosing branch, which is taken only when offlineMode is not
                // null.
                val offlineInfo = uiState.offlineMode!!
                OfflineInfoComponent(
                    offlineInfo,
                    stringForKey,
                    onOfflineModeBtnClick,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
        } else {
            // The gap between every pair of lazy items, including labels, rows and the spacer
            // items, is 16 when hasTextOrOffline is true and 8 otherwise.
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(if (hasTextOrOffline) 16.psdp else 8.psdp)
            ) {
                item(contentType = "topSpacer") {
                    // Spacer inside LazyColumn
                    Spacer(modifier = Modifier.height(if (hasTextOrOffline) 24.psdp else 16.psdp))
                }
                
                // Each section contributes one label item, one item per row of its visible items,
                // and then either a show-all row or an empty spacer item.
                uiState.sections.forEach { sec ->
                    item(contentType = "sectionLabel") { SearchSectionLabel(section = sec, stringForKey = stringForKey) }
                    // chunked needs a positive size. For example, 7 visible items with 3 columns
                    // give rows of 3, 3 and 1.
                    for (rowItems in sec.visibleItems.chunked(sec.columnSizes.pickMargin(offline))) {
                        item(contentType = { "sectionRowItems" }) {
                            FlowRow(
                                horizontalArrangement = if (hasTextOrOffline) Arrangement.spacedBy(40.psdp, Alignment.Start) else Arrangement.spacedBy(8.psdp, Alignment.Start),
                                maxItemsInEachRow = sec.columnSizes.pickMargin(offline)
                            ) {
                                // Every row loops over the full column count, even when it holds
                                // fewer items.
                                val cols = sec.columnSizes.pickMargin(offline)
                                for (i in 0 until cols) {
                                    val item = rowItems.getOrNull(i)
                                    // In a short last row, such as one item with 3 columns, the
                                    // missing cells become Spacers of weight 1, so the lone item
                                    // keeps a one-third width instead of stretching.
                                    if (item == null) {
                                        // Fill the rest of a short row with empty cells
                                        Spacer(modifier = Modifier.weight(1f))
                                    } else {
                                        // An explicit label wins. Otherwise labelKey is resolved
                                        // through the language-code lookup in LANGUAGE sections
                                        // and through the general key lookup in all others.
                                        val categoryText = if (item.label.isEmpty()) {
                                            if (sec.layoutType == SearchViewModel.LayoutType.LANGUAGE) stringForLanguageCode(item.labelKey) else stringForKey(
                                                item.labelKey
                                            )
                                        } else {
                                            item.label
                                        }
                                        // Only LANGUAGE sections get a resource icon, from
                                        // iconResForLanguageCode; the rest pass -1. Only NORMAL
                                        // sections pass an icon colour and are centred without a
                                        // leading element. The image URL follows the system dark
                                        // theme.
                                        ListItemWithIcon(
                                            label = categoryText,
                                            showLeading = sec.layoutType != SearchViewModel.LayoutType.NORMAL,
                                            centered = sec.layoutType == SearchViewModel.LayoutType.NORMAL,
                                            selected = selections[sec.id]?.contains(item.id) == true,
                                            modifier = Modifier.weight(1f),
                                            iconRes = if (sec.layoutType == SearchViewModel.LayoutType.LANGUAGE) iconResForLanguageCode(
                                                item.labelKey
                                            ) else -1,
                                            imageUrl = if (isSystemInDarkTheme()) item.iconImageUrlDark else item.iconImageUrlLight,
                                            colorHex = if (sec.layoutType == SearchViewModel.LayoutType.NORMAL) item.iconColor else "",
                                            onClick = {
                                                val mutable = selections.toMutableMap()
                                                val curr =
                                                    mutable[sec.id]?.toMutableList() ?: mutableListOf()
                                                if (curr.contains(item.id)) curr.remove(item.id) else curr.add(
                                                    item.id
                                                )
                                                mutable[sec.id] = curr
                                                selections = mutable
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Expandable sections end with a show-all row, and the badge count is derived
                    // from this section's current selection, which may be null. Other sections end
                    // with an empty item, which still adds one spacedBy gap in place of that row.
                    if (sec.isExpandable) {
                        item(contentType = "expandable") {
                            // The count comes from the section itself, given the selected ids, or
                            // null when the section has no entry.
                            val expandableCount = sec.countNewItems(selections[sec.id])
                            SearchSectionShowAll(
                                strings = strings,
                                section = sec,
                                selectedCount = expandableCount,
                                onClick = { onExpandToggle(sec.id) }
                            )
                        }
                    } else {
                        item(contentType = "spacer") { Spacer(modifier = Modifier) }
                    }
                }

                item(contentType = "spacing") {
                }
            }
        }
    }
}

/**
 * Shows the translated section name in upper case. The 16 spacer after it is emitted inside the
 * same lazy item, so it adds to the list's own spacedBy gap.
 */
@Composable
private fun SearchSectionLabel(section: SearchViewModel.GridSection, stringForKey: (String) -> String) {
    Text(
        text = stringForKey(section.sectionNameKey).uppercase(),
        color = AppTheme.colors.sectionLabelText,
        style = AppTheme.typography.label,
        textAlign = TextAlign.Start,
        modifier = Modifier
            .padding(top = 4.psdp)
            .fillMaxWidth()
    )
    Spacer(modifier = Modifier.height(16.psdp))
}

/**
 * Right-aligns an optional badge and the toggle button. The button label follows
 * section.isExpanded, while the actual expanding is left to the caller's onClick.
 */
@Composable
private fun SearchSectionShowAll(
    strings: SearchStrings,
    section: SearchViewModel.GridSection,
    selectedCount: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(4.psdp, Alignment.End),
        modifier = modifier.fillMaxWidth()
    ) {
        // With a count of 0 the badge is omitted entirely, and only the button remains.
        if (selectedCount > 0) {
            // Every "%@" in the label picked for the count is replaced, for example 2 gives the
            // text with "2". maxLines = 1 with ellipsis keeps the pill to one line.
            Text(
                text = strings.hiddenSelectionsLabel(selectedCount).replace("%@", selectedCount.toString()),
                style = AppTheme.typography.badge.copy(color = AppTheme.colors.badgeText),
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .clip(MaterialTheme.shapes.extraLarge)
                    .background(AppTheme.colors.badgeBackground)
                    .padding(horizontal = 24.psdp, vertical = 4.psdp),
                maxLines = 1
            )
        }
        ShowAllBtn(
            label = if (section.isExpanded) strings.showLessBtn else strings.showAllBtn,
            onClick = onClick
        )
    }
}

/**
 * Draws the full-width search button for the bottom slot. Here, enabled only switches the padding
 * variant; the click handler is passed through as given.
 */
@Composable
private fun FooterButton(
    offline: Boolean,
    enabled: Boolean,
    strings: SearchStrings,
    onClick: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The fraction of the available width is taken from BillingStatus(1.0f, 0.35f, 0.65f,
        // 0.35f) through pickDimension(offline).
        GreenButton(
            text = strings.searchBtn,
            onClick = onClick,
            modifier = Modifier
                .fillMaxWidth(BillingStatus(1.0f, 0.35f, 0.65f, 0.35f).pickDimension(offline))
                .then(
                    if (!enabled) {
                        // When enabled is false, the button gets 14 on the start, end and bottom
                        // sides.
                        Modifier.padding(
                            start = 14.psdp,
                            end = 14.psdp,
                            bottom = 14.psdp
                        )
                    } else {
                        // When enabled is true, there is no side inset, and the bottom gap grows
                        // to 24.
                        Modifier.padding(bottom = 24.psdp)
                    }
                )
        )
    }
}
