/*
 * Renders the details page for one book from a BookDetailsViewModel.UiState and a set of
 * callbacks, keeping no book data of its own. The only local state is the scroll position, a
 * coroutine scope and the expand/collapse flags inside the text sections. BookDetailsScreen
 * derives panel, grid and series widths from the screen width in dp and the uiState fractions,
 * then picks a one-column or a two-column arrangement from the layout type. The tab bar switches
 * the lower part between the description, extra information and related books on one side and the
 * series list on the other. All user actions go straight back out through the callbacks, and a
 * language picker is laid over the page while uiState.languagePopupVisible is true.
 */
package com.quasadex.bookshelf.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import androidx.compose.ui.platform.LocalConfiguration
import app.book.formatReadingTime
import app.book.hasDuration
import app.common.BillingStatus
import app.common.pickDimension
import app.common.pickMargin
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.AppColumnDefaults
import com.quasadex.bookshelf.ui.components.CoverComponent
import com.quasadex.bookshelf.ui.components.RelatedBooks
import com.quasadex.bookshelf.ui.components.BookLevelComponent as LevelBadge
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.ui.components.GreenButton
import com.quasadex.bookshelf.ui.components.SectionLabel as SectionHeader
import com.quasadex.bookshelf.ui.components.SeriesBooksComponent as SeriesBookList
import com.quasadex.bookshelf.ui.components.ShowAllBtn as ShowMoreButton
import com.quasadex.bookshelf.ui.components.AppTitleAndSubtitle as TitleAndAuthor
import com.quasadex.bookshelf.utils.getPsdp as responsiveDp
import com.quasadex.shared.BookDetailsStrings as Strings
import com.quasadex.shared.models.BookLevel
import com.quasadex.shared.models.Cover
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.BookDetailsViewModel
import app.book.SeriesBook
import kotlinx.coroutines.launch
import app.book.ReadingTime
import theme.AppTheme

/**
 * Entry point of the screen. The caller owns every state change: clicks, tab switches and language
 * choices only invoke the passed lambdas, and the screen recomposes when a new uiState arrives.
 * isLandscape selects the orientation-specific values from uiState, and isTablet changes spacing
 * only.
 */
@Composable
fun BookDetailsScreen(
    isLandscape: Boolean,
    isTablet: Boolean,
    uiState: BookDetailsViewModel.UiState,
    strings: Strings,
    stringForKey: (String) -> String,
    openOrDownloadBook: (ReadingMode) -> Unit,
    onFavoriteClick: () -> Unit,
    onAssignToStudentsClick: () -> Unit,
    onSwitchLanguageClick: () -> Unit,
    onCloseLanguageSelectionClick: () -> Unit,
    onLanguageSelected: (String) -> Unit,
    jumpToBook: (String) -> Unit,
    stringForLanguageCode: (String) -> String,
    iconResForLanguageCode: (String) -> Int,
    onTabSelected: (BookDetailsViewModel.TabType) -> Unit,
    onSeriesBookClick: (SeriesBook, Cover) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The same scroll state goes to the container and to the related-books click handler, so that
    // handler can scroll the container back to the top.
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // Despite its name, this holds the current screen width in dp, not a pixel density. Every
    // width below is this number times a fraction taken from uiState.
    val density = LocalConfiguration.current.screenWidthDp

    // Picks this orientation's layout type. Only VERTICAL and HORIZONTAL are compared explicitly
    // below, and any other value gets the two-column branch.
    val layoutType = uiState.layoutType.select(isLandscape)

    // Full width of the content background. For example, a fraction of 0.9 on a 400dp-wide screen
    // gives 360.dp.
    val backgroundWidth = (uiState.screenWidthPercentage.pickDimension(isLandscape) * density).dp
    val horizontalPadding = AppColumnDefaults.contentPadding
    // The content width inside the container's padding on both sides. With a 360dp background and
    // 16dp padding, this is 360 - 32 = 328dp.
    val layoutWidth = backgroundWidth - horizontalPadding * 2

    // Calculate responsive widths from the layout type
    val leftPanelWidth = layoutWidth * when (layoutType) {
        // For example, with a layoutWidth of 328dp, the vertical layout gives the cover panel all
        // 328dp, and the two-column layout gives it 328 * 0.46 ≈ 150.9dp.
        LayoutType.VERTICAL -> 1.0f
        else -> 0.46f
    }

    // Wider gaps are used on tablets; the same value sets both grid spacings below.
    val columnSpacing = responsiveDp(if (isTablet) 24 else 8)

    // Width of one grid item: available width minus the gaps, split across the columns
    val columnCount = uiState.relatedBooksColumnSizes.pickMargin(isLandscape)
    // Repeats the backgroundWidth and layoutWidth arithmetic, then removes one gap for each space
    // between columns. For example, 360dp - 32dp of padding - 8dp * 2 gaps = 312dp, and 312 / 3
    // columns - 1dp = 103dp. The extra 1dp taken off keeps the items plus gaps a little under the
    // available width. columnCount must match the count passed to RelatedBooks below, or the items
    // will not fill their row.
    val gridItemWidth = ((uiState.screenWidthPercentage.pickDimension(isLandscape) * density).dp -
        AppColumnDefaults.contentPadding * 2 - columnSpacing * (columnCount - 1)) / columnCount - 1.dp

    // While screenVisible is false, nothing at all is emitted, not even the background or the back
    // button.
    if (uiState.screenVisible) {
        // The container draws the background, the back button and the scrolling column.
        // overlayContent is drawn above the scrolled content, so the language picker does not
        // scroll with the page.
        AppColumnContainer(
            isLandscape,
            isTablet,
            modifier = modifier,
            backgroundColor = AppTheme.colors.background,
            contentWidth = uiState.screenWidthPercentage,
            showBackButton = true,
            onBackClick = onBackClick,
            scrollState = scrollState,
            overlayContent = {
                if (uiState.languagePopupVisible) {
                    // The picker appears only while the view model reports it as visible. Closing
                    // it or choosing a language just calls back, and the popup goes away only when
                    // a new uiState sets the flag to false.
                    LanguageSelector(
                        strings.language,
                        isLandscape,
                        isTablet,
                        uiState.selectedLanguage,
                        uiState.languages,
                        stringForLanguageCode,
                        iconResForLanguageCode,
                        onCloseLanguageSelectionClick,
                        onLanguageSelected
                    )
                }
            }
        ) {
            // Top gap before the first block. Tablets use 10 in portrait and 0 in landscape.
            Spacer(
                modifier = Modifier.height(
                    if (isTablet) {
                        // In landscape on a tablet, no top gap is left.
                        if (isLandscape) responsiveDp(0) else responsiveDp(10)
                    } else {
                        // Phones use the same 8 in both orientations.
                        responsiveDp(8)
                    }
                )
            )

            // In one column, the order is cover, buttons, attributes, then title. The two-column
            // branch instead puts the title first, next to the cover.
            if (layoutType == LayoutType.VERTICAL) {
                // 1-column layout
                CoverAndThumbnails(leftPanelWidth, uiState.cover, uiState.previewPages, false, onFavoriteClick)
                Spacer(modifier = Modifier.height(responsiveDp(24)))
                // Both buttons route to openOrDownloadBook and differ only in the ReadingMode they
                // pass: READ_MYSELF for the main button, AUTO_READ for the optional one.
                BookDetailsButtonsComponent(
                    strings,
                    uiState.listenAndReadBtnVisible,
                    uiState.assignToStudentsBtnVisible,
                    { openOrDownloadBook(ReadingMode.READ_MYSELF) },
                    { openOrDownloadBook(ReadingMode.AUTO_READ) },
                    onAssignToStudentsClick
                )
                // The attributes block, which also holds the reading time and the language chip,
                // is shown only if a count is visible or a level exists. When all three tests
                // fail, the language chip and the reading time are hidden too, even if languages
                // is not empty.
                if (uiState.favoritesCountVisible || uiState.lixScoreVisible || uiState.levels.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(responsiveDp(16)))
                    // Only the first entry of levels is shown. An empty list passes null, and the
                    // level chip is then left out.
                    BookDetailsAttributes(
                        strings,
                        uiState.favoritesCount,
                        uiState.favoritesCountVisible,
                        uiState.lixScore,
                        uiState.lixScoreVisible,
                        uiState.levels.firstOrNull(),
                        uiState.languages,
                        uiState.selectedLanguage,
                        uiState.readingTime,
                        stringForLanguageCode,
                        iconResForLanguageCode,
                        onSwitchLanguageClick
                    )
                }
                Spacer(modifier = Modifier.height(responsiveDp(16)))
                // In one column, the title comes after the cover, buttons and attributes.
                BookDetailsTitleAndAuthor(uiState.title, uiState.author)
                // With the tab bar hidden, selectedTabType still decides which content follows,
                // just without a way to switch it.
                if (uiState.tabBarVisible) {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    TabBar(strings, uiState.selectedTabType, onTabSelected)
                }
                // The ABOUT tab shows the description, the extra information and the related
                // books. Any other tab shows the series list.
                if (uiState.selectedTabType == BookDetailsViewModel.TabType.ABOUT) {
                    // This branch skips an empty description, along with the gap above it.
                    if (uiState.description.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(responsiveDp(24)))
                        BookDetailsLongTextSection(
                            strings,
                            strings.description,
                            uiState.description,
                            uiState.descriptionCollapsedMaxLines.pickMargin(isLandscape)
                        )
                    }
                    if (uiState.moreInformationVisible) {
                        Spacer(modifier = Modifier.height(responsiveDp(16)))
                        BookDetailsListSection(
                            strings,
                            strings.moreInformation,
                            listOfNotNull(
                                if (uiState.narrator.isNotEmpty()) Pair(strings.narrator, uiState.narrator) else null,
                                if (uiState.illustrator.isNotEmpty()) Pair(strings.illustrator, uiState.illustrator) else null,
                                if (uiState.copyright.isNotEmpty()) Pair(strings.copyright, uiState.copyright) else null
                            ),
                            uiState.moreInfoSectionCollapsedMaxLines.pickMargin(isLandscape)
                        )
                    }
                    // This gap is added even when no related books follow.
                    Spacer(modifier = Modifier.height(responsiveDp(10)))
                    // The divider and the header are drawn only together with a non-empty
                    // related-books grid.
                    if (uiState.relatedBooks.isNotEmpty()) {
                        HorizontalDivider(color = AppTheme.colors.inactive)
                        SectionHeader(strings.relatedBooks)
                        // The column count passed here is the same pickMargin value used to
                        // compute gridItemWidth, which keeps the widths consistent with the grid.
                        RelatedBooks(
                            uiState.relatedBooks,
                            uiState.relatedBooksColumnSizes.pickMargin(isLandscape),
                            gridItemWidth,
                            { bookPermanentId: String ->
                                // Scroll back to the top before showing the other book
                                scope.launch {
                                    // The scroll animation runs in a launched coroutine, so the
                                    // next line calls jumpToBook at once rather than waiting for
                                    // the scroll to finish.
                                    scrollState.animateScrollTo(0)
                                }
                                jumpToBook(bookPermanentId)
                            },
                            verticalSpacing = columnSpacing,
                            spacingEnd = columnSpacing
                        )
                    }
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                } else {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    // The series list spans the full content width here: the background width
                    // minus the padding on both sides.
                    val seriesWidth = (uiState.screenWidthPercentage.pickDimension(isLandscape) * density).dp -
                        AppColumnDefaults.contentPadding * 2
                    SeriesBookList(uiState.seriesBooksList, seriesWidth, 1, stringForKey, onSeriesBookClick)
                }
            } else {
                // 2-column layout: cover on the left, details on the right
                Row(horizontalArrangement = Arrangement.spacedBy(responsiveDp(24))) {
                    // isHorizontal is true only for HORIZONTAL. Any other non-vertical layout type
                    // makes CoverAndThumbnails draw the cover at 67% of the panel width.
                    CoverAndThumbnails(
                        leftPanelWidth,
                        uiState.cover,
                        uiState.previewPages,
                        layoutType == LayoutType.HORIZONTAL,
                        onFavoriteClick
                    )
                    // weight(1f) gives this column whatever the row has left after the left panel
                    // and the 24 gap.
                    Column(modifier = Modifier.weight(1f)) {
                        BookDetailsTitleAndAuthor(uiState.title, uiState.author)
                        // Same visibility rule as in the one-column branch: the language chip and
                        // the reading time depend on the counts or the level being present.
                        if (uiState.favoritesCountVisible || uiState.lixScoreVisible || uiState.levels.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(responsiveDp(24)))
                            BookDetailsAttributes(
                                strings,
                                uiState.favoritesCount,
                                uiState.favoritesCountVisible,
                                uiState.lixScore,
                                uiState.lixScoreVisible,
                                uiState.levels.firstOrNull(),
                                uiState.languages,
                                uiState.selectedLanguage,
                                uiState.readingTime,
                                stringForLanguageCode,
                                iconResForLanguageCode,
                                onSwitchLanguageClick
                            )
                        }
                        Spacer(modifier = Modifier.height(responsiveDp(24)))
                        // The buttons sit under the attributes in the right column, so in this
                        // layout they never span the full width.
                        BookDetailsButtonsComponent(
                            strings,
                            uiState.listenAndReadBtnVisible,
                            uiState.assignToStudentsBtnVisible,
                            { openOrDownloadBook(ReadingMode.READ_MYSELF) },
                            { openOrDownloadBook(ReadingMode.AUTO_READ) },
                            onAssignToStudentsClick
                        )
                    }
                }
                // The tab bar and everything after it are placed below the cover row, across the
                // full content width.
                if (uiState.tabBarVisible) {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    TabBar(strings, uiState.selectedTabType, onTabSelected)
                }
                // Unlike the one-column branch, this one does not test the description for
                // emptiness before showing the section and its gap.
                if (uiState.selectedTabType == BookDetailsViewModel.TabType.ABOUT) {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    BookDetailsLongTextSection(
                        strings,
                        strings.description,
                        uiState.description,
                        uiState.descriptionCollapsedMaxLines.pickMargin(isLandscape)
                    )
                    // This uses a gap of 10 where the one-column branch uses 16. The rows are
                    // filtered by the same listOfNotNull rule.
                    if (uiState.moreInformationVisible) {
                        Spacer(modifier = Modifier.height(responsiveDp(10)))
                        BookDetailsListSection(
                            strings,
                            strings.moreInformation,
                            listOfNotNull(
                                if (uiState.narrator.isNotEmpty()) Pair(strings.narrator, uiState.narrator) else null,
                                if (uiState.illustrator.isNotEmpty()) Pair(strings.illustrator, uiState.illustrator) else null,
                                if (uiState.copyright.isNotEmpty()) Pair(strings.copyright, uiState.copyright) else null
                            ),
                            uiState.moreInfoSectionCollapsedMaxLines.pickMargin(isLandscape)
                        )
                    }
                    // The gap here is 8, where the one-column branch uses 10.
                    Spacer(modifier = Modifier.height(responsiveDp(8)))
                    if (uiState.relatedBooks.isNotEmpty()) {
                        HorizontalDivider(color = AppTheme.colors.inactive)
                        SectionHeader(strings.relatedBooks)
                        // This click handler calls jumpToBook directly and does not animate the
                        // scroll back to the top.
                        RelatedBooks(
                            uiState.relatedBooks,
                            uiState.relatedBooksColumnSizes.pickMargin(isLandscape),
                            gridItemWidth,
                            { bookPermanentId: String -> jumpToBook(bookPermanentId) },
                            verticalSpacing = columnSpacing,
                            spacingEnd = columnSpacing
                        )
                    }
                    // Bottom padding that closes the ABOUT content.
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                } else {
                    // Same gap as in the one-column series branch.
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    // In landscape, the series list is narrowed to 90% of the content width and
                    // centered.
                    val seriesWidth = ((uiState.screenWidthPercentage.pickDimension(isLandscape) * density).dp -
                        AppColumnDefaults.contentPadding * 2) * (if (isLandscape) 0.9f else 1.0f)
                    // The series list is centered in the column so that the 90% landscape width
                    // leaves equal margins. The two trailing arguments both receive isLandscape.
                    SeriesBookList(
                        uiState.seriesBooksList,
                        seriesWidth,
                        1,
                        stringForKey,
                        onSeriesBookClick,
                        Modifier.align(Alignment.CenterHorizontally),
                        isLandscape,
                        isLandscape
                    )
                }
            }
        }
    }
}

// Tab bar with underlined tabs
@Composable
private fun TabBar(
    strings: Strings,
    selectedTab: BookDetailsViewModel.TabType,
    onTabSelected: (BookDetailsViewModel.TabType) -> Unit,
    modifier: Modifier = Modifier
) {
    // The two tab labels sit in a row, and a 1dp divider runs under it across the full width. Each
    // tab's own underline is drawn just above that divider.
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            // Left inset before the first tab. The 24 spacer below separates the two tabs.
            Spacer(modifier = Modifier.width(responsiveDp(8)))
            TabItem(
                text = strings.aboutTab,
                selected = selectedTab == BookDetailsViewModel.TabType.ABOUT,
                onClick = { onTabSelected(BookDetailsViewModel.TabType.ABOUT) }
            )
            Spacer(modifier = Modifier.width(responsiveDp(24)))
            TabItem(
                text = strings.moreInSeriesTab,
                selected = selectedTab == BookDetailsViewModel.TabType.MORE_IN_SERIES,
                onClick = { onTabSelected(BookDetailsViewModel.TabType.MORE_IN_SERIES) }
            )
        }

        // Full width divider line across the container
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(AppTheme.colors.divider)
        )
    }
}

/**
 * One tab: a label with an underline. A tap only reports the click, and the highlight changes only
 * when the caller passes a new selected value.
 */
@Composable
private fun RowScope.TabItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // IntrinsicSize.Max makes the column as wide as its widest child, the label, so the underline
    // below matches the text width instead of filling the row.
    Column(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .clickable { onClick() }
    ) {
        // softWrap = false keeps the label on one line, so the intrinsic width above is the width
        // of the whole label.
        Text(
            text = text,
            modifier = Modifier.padding(vertical = responsiveDp(5)),
            color = if (selected) AppTheme.colors.accent else AppTheme.colors.inactive,
            textAlign = TextAlign.Center,
            softWrap = false,
            style = AppTheme.typography.body
        )

        // Underline takes the accent color only for the selected tab
        HorizontalDivider(
            thickness = responsiveDp(2),
            color = if (selected) AppTheme.colors.accent else AppTheme.extendedColors.inactiveUnderline
        )
    }
}

/**
 * Full-screen dimmed overlay with a centered panel that lists the languages. The passed-in lambdas
 * turn each language code into its name and icon.
 */
@Composable
private fun LanguageSelector(
    message: String,
    isLandscape: Boolean,
    isTablet: Boolean,
    selectedLanguage: String,
    languages: List<String>,
    stringForLanguageCode: (String) -> String,
    iconResForLanguageCode: (String) -> Int,
    onClose: () -> Unit,
    onLanguageSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Screen height in dp. The overlay's height is capped at 80% of it, so an 800dp-tall screen
    // allows at most 640dp.
    val availableHeight = LocalConfiguration.current.screenHeightDp
    // Holds four width fractions. pickDimension chooses one of them for the current orientation,
    // and that value becomes the panel's share of the overlay width.
    val languageSelectorWidth = BillingStatus(1.0f, 0.7f, 0.7f, 0.5f)

    // The scrim is drawn before the horizontal padding, so it covers the padded edges as well.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.extendedColors.scrim)
            .padding(horizontal = AppColumnDefaults.contentPadding)
            .heightIn(min = responsiveDp(0), max = (0.8f * availableHeight).dp)
    ) {
        // The background is drawn before the padding, so the 8 of padding falls inside the rounded
        // panel.
        Column(
            modifier = Modifier
                .fillMaxWidth(languageSelectorWidth.pickDimension(isLandscape))
                .background(AppTheme.colors.panelBackground, MaterialTheme.shapes.medium)
                .align(Alignment.Center)
                .padding(responsiveDp(8))
        ) {
            // A row of three parts: a hidden image, the title and the close image. The two 40-size
            // images on either side keep the weighted title centered.
            Row(horizontalArrangement = Arrangement.SpaceBetween) {
                // Invisible copy of the close icon keeps the title centered
                Image(
                    painter = painterResource(2131230969),
                    contentDescription = null,
                    modifier = Modifier
                        .size(responsiveDp(40))
                        .alpha(0f)
                )
                // weight(1f) gives the title the space left between the two images. Its top
                // padding lowers it relative to the icons.
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(top = responsiveDp(16))
                        .weight(1f),
                    color = AppTheme.colors.accent,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
                // The clip comes before clickable, so the touch feedback is confined to a circle.
                // This is the only control in the composable that calls onClose.
                Image(
                    painter = painterResource(2131230969),
                    contentDescription = null,
                    modifier = Modifier
                        .size(responsiveDp(40))
                        .clip(CircleShape)
                        .clickable { onClose() }
                )
            }

            // Gap between the header and the list. A spacer of the same height closes the panel at
            // the bottom.
            Spacer(modifier = Modifier.height(responsiveDp(40)))

            // Language items (list is scrollable)
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(responsiveDp(8))
            ) {
                // Each row passes its language code to onLanguageSelected. The picker does not
                // close itself on a selection.
                items(languages) { language ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onLanguageSelected(language) },
                        horizontalArrangement = Arrangement.spacedBy(responsiveDp(8)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon is cropped to a circle at 28 size. Its resource comes from the
                        // caller's lambda for each code.
                        Image(
                            painter = painterResource(iconResForLanguageCode(language)),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(responsiveDp(28))
                        )
                        // Only the entry equal to selectedLanguage is drawn in the accent color.
                        // An unknown selectedLanguage leaves every entry in the normal text color.
                        Text(
                            text = stringForLanguageCode(language),
                            color = if (language == selectedLanguage) AppTheme.colors.accent else AppTheme.colors.text,
                            style = AppTheme.typography.label
                        )
                    }
                }
            }

            // Bottom spacing
            Spacer(modifier = Modifier.height(responsiveDp(40)))
        }
    }
}

/**
 * Cover with an optional row of thumbnails underneath, centered in a column of the given width.
 */
@Composable
private fun CoverAndThumbnails(
    width: androidx.compose.ui.unit.Dp,
    book: Cover,
    thumbnails: List<String>,
    isHorizontal: Boolean,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.width(width),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The cover fills the panel in the horizontal layout and takes 67% of it otherwise. For
        // example, a 328dp panel gives a cover about 219.8dp wide. Taps on the cover's selection
        // control go to onFavoriteClick.
        CoverComponent(
            book,
            if (isHorizontal) width else width * 0.67f,
            onSelectionClick = onFavoriteClick
        )
        // An empty list shows no thumbnail row and no gap above it.
        if (thumbnails.isNotEmpty()) {
            Spacer(modifier = Modifier.height(responsiveDp(8)))
            // The thumbnails share the row's width evenly, with 8 between them.
            Row(horizontalArrangement = Arrangement.spacedBy(responsiveDp(8))) {
                for (thumbnail in thumbnails) {
                    // Each image loads asynchronously from its string model. weight(1f) gives all
                    // of them the same width at a fixed height of 75, and Crop fills that box even
                    // when the aspect ratio differs.
                    AsyncImage(
                        model = thumbnail,
                        contentDescription = null,
                        modifier = Modifier
                            .height(responsiveDp(75))
                            .weight(1f)
                            .clip(MaterialTheme.shapes.medium),
                        contentScale = ContentScale.Crop
                    )
                }
            }
        }
    }
}

/**
 * Column of action buttons. Read now is always shown, and a second, outlined button is added below
 * it only when isAutoReadAvailable is true.
 */
@Composable
private fun BookDetailsButtonsComponent(
    strings: Strings,
    isAutoReadAvailable: Boolean,
    canAssignToStudents: Boolean,
    onReadMyselfClick: () -> Unit,
    onAutoReadClick: () -> Unit,
    onAssignToStudentsClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        GreenButton(strings.readNow, onReadMyselfClick, icon = 2131231303)
        // The flag comes from uiState.listenAndReadBtnVisible, and the button's 8 gap appears only
        // together with it.
        if (isAutoReadAvailable) {
            Spacer(modifier = Modifier.height(responsiveDp(8)))
            OutlinedButton(strings.listenAndRead, onAutoReadClick, iconRes = 2131231115)
        }
    }
}

/**
 * Shows the title and author through the shared component, always with a spacing of 16.
 */
@Composable
private fun BookDetailsTitleAndAuthor(
    title: String,
    author: String,
    modifier: Modifier = Modifier
) {
    // The modifier is passed through, so callers can still size or place the block.
    TitleAndAuthor(title, author, responsiveDp(16), modifier = modifier)
}

/**
 * Titled text that collapses to maxLines and shows a toggle button only when the text does not
 * fit.
 */
@Composable
private fun BookDetailsLongTextSection(
    strings: Strings,
    title: String,
    text: String,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps the expanded state across configuration changes such as rotation, so
    // rotating does not fold the text back up.
    var expanded by rememberSaveable { mutableStateOf(false) }
    // Only the collapsed Text updates this flag, because the expanded Text has no onTextLayout.
    // After expanding, it therefore stays true, and the button remains available to collapse the
    // text again.
    var textOverflowed by rememberSaveable { mutableStateOf(false) }

    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = AppTheme.colors.text,
            style = AppTheme.typography.title
        )
        Spacer(modifier = Modifier.height(responsiveDp(8)))

        // Content with expand/collapse functionality
        if (expanded) {
            Text(
                text = text,
                color = AppTheme.colors.text,
                style = AppTheme.typography.body
            )
        } else {
            // hasVisualOverflow becomes true when the text needs more than maxLines. For example,
            // a six-line description with maxLines = 4 sets it, and a three-line one clears it.
            Text(
                text = text,
                color = AppTheme.colors.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                onTextLayout = { textLayoutResult ->
                    textOverflowed = textLayoutResult.hasVisualOverflow
                },
                style = AppTheme.typography.body
            )
        }

        // Expand/collapse button if text is overflowing
        if (textOverflowed) {
            Spacer(modifier = Modifier.height(responsiveDp(8)))
            // The label follows the current state, and tapping only flips expanded. The button is
            // aligned to the end of the column.
            ShowMoreButton(
                if (expanded) strings.showLessBtn else strings.showAllBtn,
                { expanded = !expanded },
                Modifier.align(Alignment.End)
            )
        }
    }
}

/**
 * Titled list of label/value rows. Each value collapses on its own and has its own toggle.
 */
@Composable
private fun BookDetailsListSection(
    strings: Strings,
    title: String,
    items: List<Pair<String, String>>,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    // An empty items list leaves only the title and the gap below it.
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = AppTheme.colors.text,
            style = AppTheme.typography.title
        )
        Spacer(modifier = Modifier.height(responsiveDp(8)))

        // Key-value items with expand/collapse functionality
        for (item in items) {
            // Each row keeps its own pair of saveable flags, created inside the loop, so expanding
            // one value leaves the others collapsed. The state is tied to the row's position in
            // the loop.
            Column(modifier = Modifier.fillMaxWidth()) {
                var expanded by rememberSaveable { mutableStateOf(false) }
                var textOverflowed by rememberSaveable { mutableStateOf(false) }

                Row(modifier = Modifier.fillMaxWidth()) {
                    // The label and a trailing ": " are drawn in bold, in the same style as the
                    // value.
                    Text(
                        text = item.first + ": ",
                        color = AppTheme.colors.text,
                        style = AppTheme.typography.detail.copy(fontWeight = FontWeight.Bold)
                    )

                    // As in the long-text section, only the collapsed Text below reports overflow,
                    // so the toggle stays visible after expanding.
                    if (expanded) {
                        Text(
                            text = item.second,
                            color = AppTheme.colors.text,
                            style = AppTheme.typography.detail
                        )
                    } else {
                        // The value shares the row with the label, so fewer characters fit per
                        // line before maxLines is reached.
                        Text(
                            text = item.second,
                            color = AppTheme.colors.text,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = maxLines,
                            onTextLayout = { textLayoutResult ->
                                textOverflowed = textLayoutResult.hasVisualOverflow
                            },
                            style = AppTheme.typography.detail
                        )
                    }
                }

                // Expand/collapse button if text is overflowing
                if (textOverflowed) {
                    Spacer(modifier = Modifier.height(responsiveDp(8)))
                    // The full-width Box lets CenterEnd push the button to the right edge of the
                    // row.
                    Box(modifier = Modifier.fillMaxWidth()) {
                        ShowMoreButton(
                            if (expanded) strings.showLessBtn else strings.showAllBtn,
                            { expanded = !expanded },
                            Modifier.align(Alignment.CenterEnd)
                        )
                    }
                }
            }
        }
    }
}

/**
 * Two rows of chips. The first holds the counters and the reading time. The second holds the
 * language chip and the level chip. The call sites pass favoritesCount and lixScore as the primary
 * and secondary counts.
 */
@Composable
private fun BookDetailsAttributes(
    strings: Strings,
    primaryCount: Int,
    showPrimaryCount: Boolean,
    secondaryCount: Int,
    showSecondaryCount: Boolean,
    readingLevel: BookLevel?,
    languages: List<String>,
    selectedLanguage: String,
    readingTime: ReadingTime,
    stringForLanguageCode: (String) -> String,
    iconResForLanguageCode: (String) -> Int,
    onSwitchLanguageClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(responsiveDp(16))
    ) {
        // Each counter appears only when its own flag is set, and the flags and values are
        // independent of each other.
        Row(
            horizontalArrangement = Arrangement.spacedBy(responsiveDp(24)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The count is shown with toString and has no formatting. For example, 1200 shows as
            // "1200".
            if (showPrimaryCount) {
                BookDetailsCounter(2131231021, primaryCount.toString())
            }
            if (showSecondaryCount) {
                BookDetailsCounter(2131231116, secondaryCount.toString())
            }
            // This is always called, but it draws nothing when the reading time has no duration.
            BookDetailsEstimatedReadingTime(readingTime)
        }

        // Second row: the language chip on the left, then the level chip when a level exists.
        Row(
            horizontalArrangement = Arrangement.spacedBy(responsiveDp(8)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With an empty list, no language chip is drawn, and the level chip starts the row.
            if (languages.isNotEmpty()) {
                // The language can only be switched when there is more than one
                val languageModifier = if (languages.size >= 2) {
                    // The clip comes before clickable, so the touch feedback follows the chip's
                    // rounded shape.
                    Modifier
                        .clip(MaterialTheme.shapes.extraLarge)
                        .clickable { onSwitchLanguageClick() }
                } else {
                    Modifier
                }
                // weight(1f) makes the language chip take the width left over by the level chip.
                // The clickable modifier, when present, is applied before the background.
                Row(
                    modifier = languageModifier
                        .weight(1f)
                        .background(AppTheme.colors.chipBackground, MaterialTheme.shapes.extraLarge)
                        .padding(responsiveDp(8)),
                    horizontalArrangement = Arrangement.spacedBy(responsiveDp(8)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The icon and the name come from selectedLanguage, not from the first entry
                    // of languages.
                    Image(
                        painter = painterResource(iconResForLanguageCode(selectedLanguage)),
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(responsiveDp(28))
                    )
                    // The name is limited to one line with an ellipsis, so a long name does not
                    // push the level chip out of the row.
                    Text(
                        text = stringForLanguageCode(selectedLanguage),
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors.accent,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.label
                    )
                    // The extra trailing image appears only when the chip is clickable, which
                    // requires two or more languages.
                    if (languages.size >= 2) {
                        Image(
                            painter = painterResource(2131231350),
                            contentDescription = null,
                            modifier = Modifier.size(responsiveDp(30))
                        )
                    }
                }
            }
            // The level chip shows the stage label followed by the level badge at size 28.
            if (readingLevel != null) {
                Row(
                    modifier = Modifier
                        .background(AppTheme.colors.chipBackground, MaterialTheme.shapes.extraLarge)
                        .padding(responsiveDp(8)),
                    horizontalArrangement = Arrangement.spacedBy(responsiveDp(4)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = strings.stage,
                        color = AppTheme.colors.accent,
                        style = AppTheme.typography.label
                    )
                    LevelBadge(readingLevel, responsiveDp(28))
                }
            }
        }
    }
}

/**
 * Chip with the formatted reading time. Nothing is emitted when the reading time has no duration.
 */
@Composable
private fun BookDetailsEstimatedReadingTime(
    readingTime: ReadingTime,
    modifier: Modifier = Modifier
) {
    // formatReadingTime is called only after hasDuration passes.
    if (readingTime.hasDuration()) {
        val text = readingTime.formatReadingTime()
        // The order of the modifiers matters: the background and the 2dp border share the medium
        // shape, and the padding comes after them, so it sits inside the border.
        Row(
            modifier = modifier
                .background(AppTheme.colors.chipBackground, MaterialTheme.shapes.medium)
                .border(BorderStroke(2.dp, AppTheme.colors.chipBorder), MaterialTheme.shapes.medium)
                .padding(horizontal = responsiveDp(22), vertical = responsiveDp(3)),
            horizontalArrangement = Arrangement.spacedBy(responsiveDp(5)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon keeps its intrinsic size, unlike the fixed-size icons in the counters.
            Image(
                painter = painterResource(2131231313),
                contentDescription = null
            )
            // The text is limited to one line with an ellipsis, so the chip never grows to two
            // lines.
            Text(
                text = text,
                color = AppTheme.colors.text,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = AppTheme.typography.caption
            )
        }
    }
}

/**
 * An icon followed by its count, used in the first attributes row.
 */
@Composable
private fun BookDetailsCounter(
    icon: Int,
    text: String
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(responsiveDp(5)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is fixed at 40 size, whatever the drawable's own size.
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(responsiveDp(40))
        )
        Text(
            text = text,
            color = AppTheme.colors.text,
            style = AppTheme.typography.label
        )
    }
}
