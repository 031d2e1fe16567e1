/*
 * Renders the home screen in Compose from a HomeViewModel.UiState snapshot. A fixed header sits
 * above a pull-to-refresh LazyColumn. The header holds a logo, round icon buttons and an optional
 * assignments banner. The list turns each visible entry of uiState.sections into one item,
 * choosing a row layout or a banner component by the section's type. User input leaves the screen
 * only through the callback parameters. HomeScreen itself remembers only the pull-refresh state,
 * which links the list's drag gesture to the indicator drawn on top.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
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

import app.banner.EmbeddedBooksBannerComponent
import app.banner.IconsBannerComponent
import app.banner.IllustratedBannerComponent
import app.banner.LogosBannerComponent
import app.banner.OverlaidBannerComponent
import com.quasadex.bookshelf.ui.components.ReadingActivityBanner as ReadingActivityBannerComponent

import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnContainerDefaults
import com.quasadex.bookshelf.ui.components.AssignedBookCard
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.LoaderComponent
import com.quasadex.bookshelf.ui.components.OfflineInfoComponent
import com.quasadex.bookshelf.ui.components.SectionLabel
import com.quasadex.bookshelf.utils.psdp
import com.quasadex.shared.HomeStrings
import app.banners.BannerAction as LinkAction
import com.quasadex.shared.models.toBannerAction as toAction
import com.quasadex.shared.user.User
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.HomeViewModel

import screen.currentScreenWidth

import app.banner2.AssignedBooksBanner
import app.banner2.AssignedBooksMapper
import app.banner2.BookBanner
import app.banner2.CategoryRowMapper
import app.banner2.EmbeddedBooksBanner
import app.banner2.IconsBanner
import app.banner2.IllustratedBanner
import app.banner2.LogosBanner
import app.banner2.OverlaidBanner
import app.banner2.ReadingActivityBanner

import app.common.pickMargin

import app.theme2.QuasadexTheme

/**
 * Lays the screen out from the given state and callbacks. isTablet and isLarge pick paddings,
 * button sizes and column counts, and they are passed on to most child components. The opt-in is
 * needed because the pull-refresh APIs from compose material are marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun HomeScreen(
    isTablet: Boolean,
    isLarge: Boolean,
    uiState: HomeViewModel.UiState,
    strings: HomeStrings,
    stringForKey: (String) -> String,
    onActionTriggered: (LinkAction) -> Unit,
    onReadingActivityClick: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onReadAsClick: () -> Unit,
    onPullToRefresh: () -> Unit,
    onOfflineModeBtnClick: () -> Unit,
    onAssmtBannerClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Cover and card widths below are computed from this full screen width, minus the container
    // padding, rather than from the measured width of the list.
    val screenWidth = currentScreenWidth()
    // The same value is used as the Row gap and in the item-width formula. The two must stay
    // equal, or the computed widths will not fill the row exactly.
    val horizontalSpacing = 8.psdp
    // uiState.isPullToRefreshing tells the state whether a refresh is in progress, and releasing a
    // pull calls onPullToRefresh. The pullRefresh modifier on the list and the indicator at the
    // bottom must share this one object, or the indicator will not follow the gesture.
    val refreshState = rememberPullRefreshState(uiState.isPullToRefreshing, onPullToRefresh)

    // Children of this Box are drawn in order, so the loader and the refresh indicator added after
    // the container appear on top of it.
    Box {
        // scrollable is false because the LazyColumn in content scrolls itself. A lazy list inside
        // another vertical scroll container gets unbounded height constraints, and Compose rejects
        // that. topContent stays fixed above the list.
        AppColumnContainer(
            isTablet,
            isLarge,
            modifier,
            contentWidth = uiState.widthPercentage,
            scrollable = false,
            showBackButton = false,
            topContent = {
                Column {
                    // Header row with the logo at the start and the buttons at the end. Only large
                    // tablets get the wider 40 psdp end inset; every other case uses 16.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = 16.psdp,
                                end = if (isLarge && isTablet) 40.psdp else 16.psdp
                            ),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The logo is decorative, so it has no content description.
                        Image(
                            painter = painterResource(R.drawable.ic_main_icon),
                            contentDescription = null
                        )
                        Row(
                            modifier = Modifier.padding(vertical = 8.psdp),
                            horizontalArrangement = Arrangement.spacedBy(8.psdp)
                        ) {
                            // One size is shared by all three round buttons so they line up: 60
                            // psdp on large screens, otherwise 46.
                            val avatarSize = if (isLarge) 60.psdp else 46.psdp
                            // Draws the todays-activities image and calls onFavoriteClick when
                            // tapped. The clip comes before clickable so the touch area and ripple
                            // are circular.
                            Image(
                                painter = painterResource(R.drawable.ic_todays_activities),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(avatarSize)
                                    .clip(CircleShape)
                                    .clickable { onFavoriteClick() }
                            )
                            // The profile-switch button appears only when changeProfileVisible is
                            // set. Its coloured circle is painted by background with CircleShape,
                            // and the later clip keeps the ripple round.
                            if (uiState.changeProfileVisible) {
                                Box(
                                    modifier = Modifier
                                        .size(avatarSize)
                                        .background(QuasadexTheme.colors.tagline, CircleShape)
                                        .clip(CircleShape)
                                        .clickable { onReadAsClick() }
                                ) {
                                    // A PARENT user gets the fixed parent icon at 58.6% of the
                                    // circle's width. Any other user gets the image resource that
                                    // AvatarResolver returns, at 68%. FillWidth scales the height
                                    // to match the width.
                                    Image(
                                        painter = painterResource(
                                            if (uiState.changeProfileUser.type == User.Type.PARENT) R.drawable.ic_icon_parent
                                            else AvatarResolver.resolve(uiState.changeProfileUser)
                                        ),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxWidth(if (uiState.changeProfileUser.type == User.Type.PARENT) 0.586f else 0.68f)
                                            .align(Alignment.Center),
                                        contentScale = ContentScale.FillWidth
                                    )
                                }
                            }
                            // Settings button, the same size and circular shape as the other two.
                            Image(
                                painter = painterResource(R.drawable.ic_settings),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(avatarSize)
                                    .clip(CircleShape)
                                    .clickable { onSettingsClick() }
                            )
                        }
                    }
                    // Assignments banner, fixed under the header. The same isAssmtBannerVisible
                    // check adds a spacer item to the list below.
                    if (uiState.isAssmtBannerVisible()) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(QuasadexTheme.colors.bannerBackground)
                                .padding(horizontal = 20.psdp, vertical = 16.psdp),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // weight(1f) lets the text take whatever width the button leaves and
                            // wrap within it. On tablets the text is centred, otherwise it starts
                            // at the left.
                            Text(
                                text = strings.fluencyBannerBtn,
                                modifier = Modifier
                                    .padding(end = 10.psdp)
                                    .weight(1f),
                                color = QuasadexTheme.colors.textColor,
                                textAlign = if (isTablet) TextAlign.Center else TextAlign.Start,
                                style = QuasadexTheme.typography.body
                            )
                            GreenButton(
                                text = strings.goToAssignmentsBtn,
                                onClick = onAssmtBannerClick,
                                wrapWidth = true
                            )
                        }
                    }
                }
            },
            content = {
                Box(modifier = Modifier.fillMaxSize()) {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .pullRefresh(refreshState),
                        verticalArrangement = Arrangement.spacedBy(24.psdp)
                    ) {
                        // The spacer has no size, but as the first item it triggers one 24 psdp
                        // spacedBy gap before the first section. This pushes the list content down
                        // while the banner is shown.
                        if (uiState.isAssmtBannerVisible()) {
                            item(contentType = "assessment_banner_padding") {
                                Spacer(Modifier)
                            }
                        }
                        // Sections render in list order. Hidden sections are skipped, and a type
                        // that no branch matches adds no item, since the when is used as a
                        // statement.
                        for (section in uiState.sections) {
                            if (!section.visible) {
                                continue
                            }
                            when (section) {
                                is BookBanner -> {
                                    // Covers are requested with the same column count that the
                                    // item-width formula below uses.
                                    val category = CategoryRowMapper.category(section)
                                    val covers = CategoryRowMapper.covers(
                                        section,
                                        uiState.categoriesColumnSizes.pickMargin(isTablet)
                                    )
                                    // A null or empty translationKey skips the lookup and uses
                                    // category.name directly.
                                    val titleKey = category.translationKey
                                    // A key that resolves to "N/A" falls back to the category's own title.
                                    val title = if (!titleKey.isNullOrEmpty()) {
                                        stringForKey(titleKey).let { if (it == "N/A") category.name else it }
                                    } else {
                                        category.name
                                    }
                                    // Each section becomes exactly one lazy item. contentType lets
                                    // the list reuse compositions between items of the same kind
                                    // while scrolling.
                                    item(contentType = "category_row") {
                                        Column(modifier = Modifier.fillMaxWidth()) {
                                            SectionLabel(
                                                label = title,
                                                showAllText = strings.showAllBtn,
                                                showAll = true,
                                                onShowAllClick = { onActionTriggered(section.action) }
                                            )
                                            // Width per cover is (screen width − two container
                                            // paddings − gaps) / columns. For example, with a 400
                                            // screen width, padding 16 and 3 columns: (400 − 32 −
                                            // 2 × 8) / 3 = 352 / 3 ≈ 117.3. columns is assumed to
                                            // be at least 1; with exactly 1 there are no gaps.
                                            val columns = uiState.categoriesColumnSizes.pickMargin(isTablet)
                                            val itemWidth = (screenWidth -
                                                    AppColumnContainerDefaults.horizontalPadding * 2 -
                                                    (columns - 1) * horizontalSpacing) / columns
                                            Row(horizontalArrangement = Arrangement.spacedBy(horizontalSpacing)) {
                                                for (cover in covers) {
                                                    CoverComponent(
                                                        cover,
                                                        itemWidth,
                                                        onClick = { onActionTriggered(cover.toAction()) },
                                                        shape = RoundedCornerShape(8.psdp)
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                                is AssignedBooksBanner -> {
                                    // Assigned books get a plain label with no show-all link.
                                    // Their button below opens the section's action instead.
                                    item(contentType = "assigned_books_row") {
                                        Column(modifier = Modifier.fillMaxWidth()) {
                                            SectionLabel(
                                                label = strings.assignedBooksLabel,
                                                showAllText = strings.showAllBtn
                                            )
                                            // Columns and item width are computed the same way as
                                            // for category rows, but from
                                            // assignedBooksColumnSizes.
                                            val columns = uiState.assignedBooksColumnSizes.pickMargin(isTablet)
                                            val itemWidth = (screenWidth -
                                                    AppColumnContainerDefaults.horizontalPadding * 2 -
                                                    (columns - 1) * horizontalSpacing) / columns
                                            Row(horizontalArrangement = Arrangement.spacedBy(horizontalSpacing)) {
                                                // The same column count is passed to visibleBooks,
                                                // so the books it returns line up with the computed
                                                // widths. Tapping a card turns its cover into a
                                                // LinkAction.
                                                for (assignedBook in AssignedBooksMapper.visibleBooks(section, columns)) {
                                                    AssignedBookCard(
                                                        assignedBook,
                                                        itemWidth,
                                                        strings.due,
                                                        strings.late,
                                                        uiState.assignedBooksLayoutTypes.get(isTablet),
                                                        onClick = { onActionTriggered(assignedBook.cover.toAction()) }
                                                    )
                                                }
                                            }
                                            // 16 psdp gap between the cards and the centred
                                            // button.
                                            Spacer(Modifier.height(16.psdp))
                                            Column(
                                                modifier = Modifier.fillMaxWidth(),
                                                horizontalAlignment = Alignment.CenterHorizontally
                                            ) {
                                                // The button wraps its text only on tablets or large
                                                // screens.
                                                GreenButton(
                                                    text = strings.goToAssignmentsBtn,
                                                    onClick = { onActionTriggered(section.action) },
                                                    wrapWidth = isTablet || isLarge
                                                )
                                            }
                                        }
                                    }
                                }
                                is ReadingActivityBanner -> {
                                    // This banner reports taps through onReadingActivityClick
                                    // rather than onActionTriggered.
                                    item(contentType = "reading_activity_banner") {
                                        ReadingActivityBannerComponent(
                                            isTablet,
                                            isLarge,
                                            strings.readingActivityBannerTitle,
                                            strings.readingActivityBannerBtn,
                                            onReadingActivityClick
                                        )
                                    }
                                }
                                is EmbeddedBooksBanner -> {
                                    // The embedded, logos and icons banners receive the whole
                                    // uiState and their section, and report taps through
                                    // onActionTriggered.
                                    item(contentType = "embedded_books_banner") {
                                        EmbeddedBooksBannerComponent(isTablet, isLarge, uiState, section, onActionTriggered)
                                    }
                                }
                                is LogosBanner -> {
                                    item(contentType = "logos_banner") {
                                        LogosBannerComponent(isTablet, isLarge, uiState, section, onActionTriggered)
                                    }
                                }
                                is IconsBanner -> {
                                    item(contentType = "icons_banner") {
                                        IconsBannerComponent(isTablet, isLarge, uiState, section, onActionTriggered)
                                    }
                                }
                                is IllustratedBanner -> {
                                    item(contentType = "illustrated_banner") {
                                        // The banner gets the content width as a raw Float, which
                                        // is the screen width minus both container paddings. It
                                        // also gets a flag that is true only when the layout style
                                        // for this device is HORIZONTAL.
                                        IllustratedBannerComponent(
                                            isTablet,
                                            isLarge,
                                            (screenWidth - AppColumnContainerDefaults.horizontalPadding * 2).value,
                                            uiState.illustratedBannerLayoutStyle.select(isTablet) == LayoutType.HORIZONTAL,
                                            section,
                                            onActionTriggered
                                        )
                                    }
                                }
                                is OverlaidBanner -> {
                                    // Same horizontal flag rule as above, using
                                    // overlaidBannerLayoutStyle, plus the theme's overlay colour.
                                    item(contentType = "overlaid_banned") {
                                        OverlaidBannerComponent(
                                            isTablet,
                                            isLarge,
                                            uiState.overlaidBannerLayoutStyle.select(isTablet) == LayoutType.HORIZONTAL,
                                            QuasadexTheme.colors.overlay,
                                            section,
                                            onActionTriggered
                                        )
                                    }
                                }
                            }
                        }
                    }
                    // Drawn after the LazyColumn in the same Box, so the offline message sits
                    // centred on top of the list. The !! re-reads offlineMode because a property
                    // of another class cannot be smart-cast.
                    if (uiState.offlineMode != null) {
                        OfflineInfoComponent(
                            uiState.offlineMode!!,
                            stringForKey,
                            onOfflineModeBtnClick,
                            modifier = Modifier.align(Alignment.Center)
                        )
                    }
                }
            }
        )
        // Drawn above the whole container, and its visibility is controlled by loaderShowing.
        LoaderComponent(uiState.loaderShowing)
        // The indicator is pinned to the top centre of the outer Box. It reads the same refreshing
        // flag and state object as the list's pullRefresh modifier.
        PullRefreshIndicator(
            refreshing = uiState.isPullToRefreshing,
            state = refreshState,
            modifier = Modifier.align(Alignment.TopCenter),
            contentColor = QuasadexTheme.brandColors.primary
        )
    }
}
