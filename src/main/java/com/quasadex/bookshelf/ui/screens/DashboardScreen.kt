/*
 * Draws a dashboard screen in Compose: a header with an optional profile-switch avatar and a
 * settings logo, then either the reports and books sections side by side or a tab bar that shows
 * one of them. DashboardScreen derives every width from the screen width and the fractions carried
 * in uiState, then passes those widths down to the section composables. No state is kept here:
 * each tap is forwarded to a caller-supplied callback, and what is shown changes only when the
 * caller supplies a new uiState. TabBar and TabItem draw two equal-width tabs that report the
 * chosen TabType back through onTabSelected.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.times
import avatars.AvatarResolver
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.screens.subscreens.MyBooksComponent
import com.quasadex.bookshelf.ui.screens.subscreens.ReportsComponent
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.DashboardStrings
import com.quasadex.shared.user.User
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.DashboardViewModel
import com.quasadex.shared.viewmodels.DashboardViewModel.TabType
import screen.currentScreenWidth
import androidx.compose.foundation.shape.CircleShape as roundShape
import app.common.pickDimension
import app.common.pickMargin
import theme.AppTheme

/**
 * Stateless entry point whose sizes are recomputed on every recomposition from uiState and the
 * current screen width. The caller owns the selected tab, the profile-switch user and all
 * navigation, and receives them back through the lambdas.
 */
@Composable
fun DashboardScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: DashboardViewModel.UiState,
    strings: DashboardStrings,
    currentDate: String,
    stringForKey: (String) -> String,
    onOfflineModeBtnClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onReadAsClick: () -> Unit,
    onTabSelected: (DashboardViewModel.TabType) -> Unit,
    onMyBooksCoverClick: (permanentId: String) -> Unit,
    onMyBooksDeleteClick: (permanentId: String) -> Unit,
    getDayOfTheWeekForTimestamp: (timestamp: Long) -> String,
    getFormattedDayForTimestamp: (timestamp: Long) -> String,
    onChangeChartTypeClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val screenWidth = currentScreenWidth()
    val layoutType = uiState.layoutType.select(isLandscape)
    // columnCount divides the card width further down, so it must be at least 1.
    val columnCount = uiState.myBooksState.columnSizes.pickMargin(isLandscape)
    val columnSpacing = 40.psdp
    val cardPadding = 16.psdp

    // Usable width of the centred column: the landscape or portrait fraction of the screen, less the
    // container's horizontal padding on both sides. With a 0.8 fraction on 1000 units of screen
    // and 20 of padding, this is 800 - 40 = 760.
    val contentWidth = uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth - AppColumnContainerDefaults.horizontalPadding * 2
    // The side-by-side layout places a columnSpacing gap between the two sections, so that gap is
    // taken off before the books section's share is applied; the tabbed layout shows one section
    // and loses nothing. As an example, contentWidth 760, a 40 gap, a 0.5 books share, 3 columns
    // and 16 padding give a card width of ((760 - 40) * 0.5 - 2 * 16) / 3 = 328 / 3, about 109.3.
    val reportsSpacing = if (layoutType == LayoutType.HORIZONTAL) columnSpacing else 0.psdp
    // One book card: the books' share of the content width, minus the gaps between columns, split over the columns
    val cardWidth = ((contentWidth - reportsSpacing) * uiState.myBooksSectionWidthPercentage.pickDimension(isLandscape) - (columnCount - 1) * cardPadding) / columnCount

    AppTheme.colors.background.let {
        // contentWidth receives the fraction object, not the width in units computed above, so the
        // container applies the landscape or portrait choice itself. Scrolling is off, so any
        // scrolling must happen inside the sections.
        AppColumnContainer(
            isInset = isLandscape,
            isLarge = isTablet,
            modifier = modifier,
            backgroundColor = it,
            contentWidth = uiState.screenWidthPercentage,
            showBackButton = false,
            showCloseButton = false,
            scrollable = false,
            topContent = {
                val iconSize = (if (isTablet) 60 else 46).psdp
                val seniorModeBtnPadding = 40.psdp.takeIf { isTablet && isLandscape } ?: 16.psdp
                Box(modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.psdp, top = 8.psdp, end = seniorModeBtnPadding, bottom = 8.psdp)
                ) {
                    // The avatar is drawn only when uiState asks for it, and tapping it calls
                    // onReadAsClick.
                    if (uiState.changeProfileVisible) {
                        // The background already draws the teal circle. The clip affects the
                        // modifiers that follow it, so the clickable's ripple is also kept inside
                        // the circle.
                        Box(modifier = Modifier
                            .size(iconSize)
                            .background(AppTheme.colors.accentTeal, roundShape)
                            .clip(roundShape)
                            .clickable { onReadAsClick() }
                            .align(Alignment.CenterStart)
                        ) {
                            // A parent user always gets the fixed parent drawable, and any other
                            // type is resolved through AvatarResolver. The parent artwork is drawn
                            // at a slightly smaller share of the circle's width.
                            Image(
                                painter = painterResource(uiState.changeProfileUser.type.takeIf { it == User.Type.PARENT }
                                    ?.let { R.drawable.ic_header_parent_avatar }
                                    ?: AvatarResolver.resolve(uiState.changeProfileUser)),
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxWidth(if (uiState.changeProfileUser.type == User.Type.PARENT) 0.586f else 0.68f)
                                    .align(Alignment.Center),
                                contentScale = ContentScale.FillWidth
                            )
                        }
                    }

                    // The logo sits at the right end and acts as the settings button; it uses the
                    // same size and circular clip as the avatar.
                    Image(
                        painterResource(R.drawable.logo_horizontal),
                        contentDescription = null,
                        modifier = Modifier
                            .size(iconSize)
                            .clip(roundShape)
                            .clickable { onSettingsClick() }
                            .align(Alignment.CenterEnd)
                    )
                }
            },
            content = {
                val containerWidth = (uiState.screenWidthPercentage.pickDimension(isLandscape) * screenWidth - AppColumnContainerDefaults.horizontalPadding * 2) * uiState.reportSectionWidthPercentage.pickDimension(isLandscape)
                when (layoutType) {
                    // containerWidth, computed just above, is the same usable column width as
                    // contentWidth but without the gap subtracted, scaled by the reports share. So
                    // 760 with a 0.5 share gives 380, and both layouts pass that value to
                    // ReportsComponent.
                    LayoutType.HORIZONTAL -> {
                        Spacer(modifier = Modifier
                            .height(if (isTablet) 16.psdp else 8.psdp))
                        Row(modifier = Modifier
                            .fillMaxSize(),
                            horizontalArrangement = Arrangement.spacedBy(columnSpacing)
                        ) {
                            // Row weights are relative, so the reports and books fractions split
                            // whatever width is left after the spacedBy gap in proportion to each
                            // other.
                            ReportsComponent(isLandscape, isTablet, uiState.reportsState, strings, currentDate, containerWidth,
                                stringForKey, onOfflineModeBtnClick, getDayOfTheWeekForTimestamp, getFormattedDayForTimestamp, onChangeChartTypeClick,
                                modifier = Modifier.weight(uiState.reportSectionWidthPercentage.pickDimension(isLandscape))
                            )

                            // The card width passed here was computed from the same books fraction
                            // that sets this section's weight, which keeps the cards in line with
                            // the section's real width.
                            MyBooksComponent(isLandscape, cardWidth, cardPadding, uiState.myBooksState, strings,
                                { bookPermanentId -> onMyBooksCoverClick(bookPermanentId) },
                                { bookPermanentId -> onMyBooksDeleteClick(bookPermanentId) },
                                modifier = Modifier.weight(uiState.myBooksSectionWidthPercentage.pickDimension(isLandscape))
                            )
                        }
                    }
                    // The tab bar sits above a single full-width section. A tap only calls
                    // onTabSelected, so the section switches once the caller updates
                    // curTabSelected.
                    LayoutType.VERTICAL -> {
                        TabBar(
                            uiState.curTabSelected,
                            strings,
                            onTabSelected,
                        )
                        when (uiState.curTabSelected) {
                            TabType.MY_BOOKS -> MyBooksComponent(isLandscape, cardWidth, cardPadding, uiState.myBooksState, strings,
                                { bookPermanentId -> onMyBooksCoverClick(bookPermanentId) },
                                { bookPermanentId -> onMyBooksDeleteClick(bookPermanentId) },
                                modifier = Modifier.fillMaxWidth()
                            )
                            // containerWidth is still scaled by the reports fraction in this
                            // layout, even though the section here spans the full width.
                            TabType.REPORTS -> ReportsComponent(isLandscape, isTablet, uiState.reportsState, strings, currentDate,
                                containerWidth, stringForKey, onOfflineModeBtnClick, getDayOfTheWeekForTimestamp,
                                getFormattedDayForTimestamp, onChangeChartTypeClick, modifier = Modifier.fillMaxWidth()
                            )
                        }
                    }
                }
            }
        )
    }
}

/**
 * Reports is placed first and My books second. Each tab's isSelected is derived from the one
 * selectedTab value, so at most one tab is marked at a time.
 */
@Composable
private fun TabBar(
    selectedTab: DashboardViewModel.TabType,
    strings: DashboardStrings,
    onTabSelected: (DashboardViewModel.TabType) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Center
    ) {
        TabItem(
            label = strings.tabReports,
            isSelected = selectedTab == TabType.REPORTS,
            onClick = { onTabSelected(TabType.REPORTS) })
        TabItem(
            label = strings.tabMyBooks,
            isSelected = selectedTab == TabType.MY_BOOKS,
            onClick = { onTabSelected(TabType.MY_BOOKS) })
    }
}


/**
 * Declared on RowScope so that weight(0.5f) is available; two items at 0.5 each split the row
 * evenly.
 */
@Composable
private fun RowScope.TabItem(
    label: String,
    isSelected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.weight(0.5f)
    ) {
        // The clickable comes before the padding, so the 5-unit vertical padding is inside the
        // touch area. Only the text reacts to taps, not the underline below it.
        Text(
            text = label,
            style = AppTheme.typography.bodyMedium,
            color = if (isSelected) AppTheme.colors.accent else AppTheme.colors.textPrimary,
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable { onClick() }
                .padding(vertical = 5.psdp)
        )

        // The selected tab is marked by both the text colour and a 3-unit underline in the accent
        // colour. Unselected tabs show the secondary colour.
        HorizontalDivider(
            modifier = Modifier.clip(MaterialTheme.shapes.medium),
            color = if (isSelected) AppTheme.colors.accent else AppTheme.extendedColors.secondary,
            thickness = 3.psdp
        )
    }
}
