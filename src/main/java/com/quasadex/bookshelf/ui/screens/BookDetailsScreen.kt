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
import com.quasadex.bookshelf.ui.components.AppColumnContainer
import com.quasadex.bookshelf.ui.components.BookCover
import com.quasadex.bookshelf.ui.components.BookGrid
import com.quasadex.bookshelf.ui.components.ContentPadding
import com.quasadex.bookshelf.ui.components.LevelBadge
import com.quasadex.bookshelf.ui.components.OutlinedButton
import com.quasadex.bookshelf.ui.components.PrimaryButton
import com.quasadex.bookshelf.ui.components.SectionHeader
import com.quasadex.bookshelf.ui.components.SeriesBookList
import com.quasadex.bookshelf.ui.components.ShowMoreButton
import com.quasadex.bookshelf.ui.components.TitleAndAuthor
import com.quasadex.bookshelf.utils.responsiveDp
import com.quasadex.shared.Strings
import com.quasadex.shared.models.Book
import com.quasadex.shared.models.ReadingLevel
import com.quasadex.shared.models.ReadingMode
import com.quasadex.shared.utils.LayoutType
import com.quasadex.shared.viewmodels.BookDetailsViewModel
import display.screenHeight
import display.screenWidth
import kotlinx.coroutines.launch
import app.book.ReadingTime
import readingtime.formatReadingTime
import readingtime.hasReadingTime
import responsive.ResponsiveFloat
import responsive.resolveFloat
import responsive.resolveInt
import theme.AppTheme

@Composable
fun BookDetailsScreen(
    isLoading: Boolean,
    showLanguages: Boolean,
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
    onSeriesBookClick: (String, String) -> Unit,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    // This holds the screen width, not a density; multiplying it by a width fraction gives the
    // content width in dp.
    val density = screenWidth()

    val layoutType = uiState.layoutState.layoutType(isLoading)

    // Width of the content background for the current layout; e.g. a fraction of 0.8 on a 500-wide
    // screen gives 400dp.
    val backgroundWidth = (resolveFloat(uiState.widthFractions, isLoading) * density).dp
    val horizontalPadding = ContentPadding.horizontal
    // Width left for content once the horizontal padding on both sides is removed.
    val layoutWidth = backgroundWidth - horizontalPadding * 2

    // Calculate responsive widths from the layout type
    val leftPanelWidth = layoutWidth * when (layoutType) {
        LayoutType.VERTICAL -> 1.0f
        LayoutType.HORIZONTAL -> 0.46f
    }

    // Wider gaps are used when languages are shown; the same value sets both grid spacings below.
    val columnSpacing = responsiveDp(if (showLanguages) 24 else 8)

    // Width of one grid item: available width minus the gaps, split across the columns
    val columnCount = resolveInt(uiState.gridColumns, isLoading)
    // Same total width as backgroundWidth, minus both paddings and the (columnCount - 1) gaps,
    // divided per column, then 1dp shaved so rounding cannot push the last column onto a new row.
    // Example: 400dp content, 16dp padding, 3 columns, 8dp gaps: (400 - 32 - 16) / 3 - 1 =
    // 116.33dp. A columnCount of 0 would divide by zero.
    val gridItemWidth = ((resolveFloat(uiState.widthFractions, isLoading) * density).dp -
        ContentPadding.horizontal * 2 - columnSpacing * (columnCount - 1)) / columnCount - 1.dp

    // Nothing is drawn until the state is ready, so every branch below can read uiState fields
    // without loading checks.
    if (uiState.isReady) {
        AppColumnContainer(
            isLoading,
            showLanguages,
            modifier = modifier,
            backgroundColor = AppTheme.colors.background,
            widthFractions = uiState.widthFractions,
            showLogo = false,
            showBackButton = true,
            onBackClick = onBackClick,
            scrollState = scrollState,
            overlay = {
                if (uiState.isLanguageSelectionVisible) {
                    // Drawn in the overlay slot so it sits above the scrolling content instead of
                    // inside it.
                    LanguageSelector(
                        strings.selectLanguage,
                        isLoading,
                        showLanguages,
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
            Spacer(
                modifier = Modifier.height(
                    if (showLanguages) {
                        // While loading with languages shown, no top gap is left.
                        if (isLoading) responsiveDp(0) else responsiveDp(10)
                    } else {
                        responsiveDp(8)
                    }
                )
            )

            // The two branches place the same pieces in a different order: vertical puts buttons
            // before the attributes and title, horizontal puts the title first beside the cover.
            if (layoutType == LayoutType.VERTICAL) {
                // 1-column layout
                CoverAndThumbnails(leftPanelWidth, uiState.book, uiState.thumbnails, false, onFavoriteClick)
                Spacer(modifier = Modifier.height(responsiveDp(24)))
                BookDetailsButtonsComponent(
                    strings,
                    uiState.isAutoReadAvailable,
                    uiState.canAssignToStudents,
                    { openOrDownloadBook(ReadingMode.READ_MYSELF) },
                    { openOrDownloadBook(ReadingMode.AUTO_READ) },
                    onAssignToStudentsClick
                )
                // Attributes are left out, along with their spacer, when neither count is shown
                // and there is no reading level; only the first reading level is passed.
                if (uiState.showPrimaryCount || uiState.showSecondaryCount || uiState.readingLevels.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(responsiveDp(16)))
                    BookDetailsAttributes(
                        strings,
                        uiState.primaryCount,
                        uiState.showPrimaryCount,
                        uiState.secondaryCount,
                        uiState.showSecondaryCount,
                        uiState.readingLevels.firstOrNull(),
                        uiState.languages,
                        uiState.selectedLanguage,
                        uiState.readingTime,
                        stringForLanguageCode,
                        iconResForLanguageCode,
                        onSwitchLanguageClick
                    )
                }
                Spacer(modifier = Modifier.height(responsiveDp(16)))
                BookDetailsTitleAndAuthor(uiState.title, uiState.author)
                if (uiState.showTabs) {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    TabBar(strings, uiState.selectedTab, onTabSelected)
                }
                // The About tab shows description, details and related books; any other tab shows
                // the series list.
                if (uiState.selectedTab == BookDetailsViewModel.TabType.ABOUT) {
                    // The vertical layout hides the description section when it is empty, but the
                    // horizontal layout always draws it.
                    if (uiState.description.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(responsiveDp(24)))
                        BookDetailsLongTextSection(
                            strings,
                            strings.description,
                            uiState.description,
                            resolveInt(uiState.descriptionMaxLines, isLoading)
                        )
                    }
                    if (uiState.showDetails) {
                        Spacer(modifier = Modifier.height(responsiveDp(16)))
                        // Details with an empty value are dropped, so the list may hold zero to
                        // three pairs.
                        BookDetailsListSection(
                            strings,
                            strings.details,
                            listOfNotNull(
                                if (uiState.firstDetail.isNotEmpty()) Pair(strings.firstDetailLabel, uiState.firstDetail) else null,
                                if (uiState.secondDetail.isNotEmpty()) Pair(strings.secondDetailLabel, uiState.secondDetail) else null,
                                if (uiState.thirdDetail.isNotEmpty()) Pair(strings.thirdDetailLabel, uiState.thirdDetail) else null
                            ),
                            resolveInt(uiState.detailsMaxLines, isLoading)
                        )
                    }
                    Spacer(modifier = Modifier.height(responsiveDp(10)))
                    if (uiState.relatedBooks.isNotEmpty()) {
                        HorizontalDivider(color = AppTheme.colors.inactive)
                        SectionHeader(strings.relatedBooks)
                        BookGrid(
                            uiState.relatedBooks,
                            resolveInt(uiState.gridColumns, isLoading),
                            gridItemWidth,
                            { bookPermanentId: String ->
                                // Scroll back to the top before showing the other book
                                scope.launch {
                                    scrollState.animateScrollTo(0)
                                }
                                jumpToBook(bookPermanentId)
                            },
                            horizontalSpacing = columnSpacing,
                            verticalSpacing = columnSpacing
                        )
                    }
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                } else {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    // The series list takes the full content width here, so cover width and column
                    // gaps are not subtracted.
                    val seriesWidth = (resolveFloat(uiState.widthFractions, isLoading) * density).dp -
                        ContentPadding.horizontal * 2
                    SeriesBookList(uiState.seriesBooks, seriesWidth, 1, stringForKey, onSeriesBookClick)
                }
            } else {
                // 2-column layout: cover on the left, details on the right
                Row(horizontalArrangement = Arrangement.spacedBy(responsiveDp(24))) {
                    CoverAndThumbnails(
                        leftPanelWidth,
                        uiState.book,
                        uiState.thumbnails,
                        layoutType == LayoutType.HORIZONTAL,
                        onFavoriteClick
                    )
                    Column(modifier = Modifier.weight(1f)) {
                        BookDetailsTitleAndAuthor(uiState.title, uiState.author)
                        if (uiState.showPrimaryCount || uiState.showSecondaryCount || uiState.readingLevels.isNotEmpty()) {
                            Spacer(modifier = Modifier.height(responsiveDp(24)))
                            BookDetailsAttributes(
                                strings,
                                uiState.primaryCount,
                                uiState.showPrimaryCount,
                                uiState.secondaryCount,
                                uiState.showSecondaryCount,
                                uiState.readingLevels.firstOrNull(),
                                uiState.languages,
                                uiState.selectedLanguage,
                                uiState.readingTime,
                                stringForLanguageCode,
                                iconResForLanguageCode,
                                onSwitchLanguageClick
                            )
                        }
                        Spacer(modifier = Modifier.height(responsiveDp(24)))
                        BookDetailsButtonsComponent(
                            strings,
                            uiState.isAutoReadAvailable,
                            uiState.canAssignToStudents,
                            { openOrDownloadBook(ReadingMode.READ_MYSELF) },
                            { openOrDownloadBook(ReadingMode.AUTO_READ) },
                            onAssignToStudentsClick
                        )
                    }
                }
                if (uiState.showTabs) {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    TabBar(strings, uiState.selectedTab, onTabSelected)
                }
                if (uiState.selectedTab == BookDetailsViewModel.TabType.ABOUT) {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    BookDetailsLongTextSection(
                        strings,
                        strings.description,
                        uiState.description,
                        resolveInt(uiState.descriptionMaxLines, isLoading)
                    )
                    if (uiState.showDetails) {
                        Spacer(modifier = Modifier.height(responsiveDp(10)))
                        BookDetailsListSection(
                            strings,
                            strings.details,
                            listOfNotNull(
                                if (uiState.firstDetail.isNotEmpty()) Pair(strings.firstDetailLabel, uiState.firstDetail) else null,
                                if (uiState.secondDetail.isNotEmpty()) Pair(strings.secondDetailLabel, uiState.secondDetail) else null,
                                if (uiState.thirdDetail.isNotEmpty()) Pair(strings.thirdDetailLabel, uiState.thirdDetail) else null
                            ),
                            resolveInt(uiState.detailsMaxLines, isLoading)
                        )
                    }
                    Spacer(modifier = Modifier.height(responsiveDp(8)))
                    if (uiState.relatedBooks.isNotEmpty()) {
                        HorizontalDivider(color = AppTheme.colors.inactive)
                        SectionHeader(strings.relatedBooks)
                        BookGrid(
                            uiState.relatedBooks,
                            resolveInt(uiState.gridColumns, isLoading),
                            gridItemWidth,
                            { bookPermanentId: String -> jumpToBook(bookPermanentId) },
                            horizontalSpacing = columnSpacing,
                            verticalSpacing = columnSpacing
                        )
                    }
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                } else {
                    Spacer(modifier = Modifier.height(responsiveDp(24)))
                    // While loading, the series list is narrowed to 90% of the content width and
                    // centered.
                    val seriesWidth = ((resolveFloat(uiState.widthFractions, isLoading) * density).dp -
                        ContentPadding.horizontal * 2) * (if (isLoading) 0.9f else 1.0f)
                    SeriesBookList(
                        uiState.seriesBooks,
                        seriesWidth,
                        1,
                        stringForKey,
                        onSeriesBookClick,
                        Modifier.align(Alignment.CenterHorizontally),
                        isLoading,
                        isLoading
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
    Column(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(modifier = Modifier.width(responsiveDp(8)))
            TabItem(
                text = strings.about,
                selected = selectedTab == BookDetailsViewModel.TabType.ABOUT,
                onClick = { onTabSelected(BookDetailsViewModel.TabType.ABOUT) }
            )
            Spacer(modifier = Modifier.width(responsiveDp(24)))
            TabItem(
                text = strings.moreInSeries,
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

@Composable
private fun RowScope.TabItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // IntrinsicSize.Max makes the underline exactly as wide as the tab text.
    Column(
        modifier = modifier
            .width(IntrinsicSize.Max)
            .clickable { onClick() }
    ) {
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

@Composable
private fun LanguageSelector(
    message: String,
    isLoading: Boolean,
    showLanguages: Boolean,
    selectedLanguage: String,
    languages: List<String>,
    stringForLanguageCode: (String) -> String,
    iconResForLanguageCode: (String) -> Int,
    onClose: () -> Unit,
    onLanguageSelected: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    val availableHeight = screenHeight()
    // The four values are the selector's width fraction for each screen size class, resolved
    // below.
    val languageSelectorWidth = ResponsiveFloat(1.0f, 0.7f, 0.7f, 0.5f)

    Box(
        modifier = modifier
            .fillMaxSize()
            .background(AppTheme.extendedColors.scrim)
            .padding(horizontal = ContentPadding.horizontal)
            .heightIn(min = responsiveDp(0), max = (0.8f * availableHeight).dp)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(resolveFloat(languageSelectorWidth, isLoading))
                .background(AppTheme.colors.panelBackground, MaterialTheme.shapes.medium)
                .align(Alignment.Center)
                .padding(responsiveDp(8))
        ) {
            Row(horizontalArrangement = Arrangement.SpaceBetween) {
                // Invisible copy of the close icon keeps the title centered
                Image(
                    painter = painterResource(2131230969),
                    contentDescription = null,
                    modifier = Modifier
                        .size(responsiveDp(40))
                        .alpha(0f)
                )
                Text(
                    text = message,
                    modifier = Modifier
                        .padding(top = responsiveDp(16))
                        .weight(1f),
                    color = AppTheme.colors.accent,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title
                )
                Image(
                    painter = painterResource(2131230969),
                    contentDescription = null,
                    modifier = Modifier
                        .size(responsiveDp(40))
                        .clip(CircleShape)
                        .clickable { onClose() }
                )
            }

            Spacer(modifier = Modifier.height(responsiveDp(40)))

            // Language items (list is scrollable)
            LazyColumn(
                verticalArrangement = Arrangement.spacedBy(responsiveDp(8))
            ) {
                items(languages) { language ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onLanguageSelected(language) },
                        horizontalArrangement = Arrangement.spacedBy(responsiveDp(8)),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(iconResForLanguageCode(language)),
                            contentDescription = null,
                            modifier = Modifier
                                .clip(CircleShape)
                                .size(responsiveDp(28))
                        )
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

@Composable
private fun CoverAndThumbnails(
    width: androidx.compose.ui.unit.Dp,
    book: Book,
    thumbnails: List<String>,
    isHorizontal: Boolean,
    onFavoriteClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.width(width),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        BookCover(
            book,
            if (isHorizontal) width else width * 0.67f,
            progress = book.readingProgress / 100.0f,
            isFavorite = book.isFavorite,
            onFavoriteClick = onFavoriteClick
        )
        if (thumbnails.isNotEmpty()) {
            Spacer(modifier = Modifier.height(responsiveDp(8)))
            Row(horizontalArrangement = Arrangement.spacedBy(responsiveDp(8))) {
                // Each thumbnail has weight 1, so they share the row width equally however many
                // there are.
                for (thumbnail in thumbnails) {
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
        PrimaryButton(strings.readMyself, onReadMyselfClick, iconRes = 2131231303)
        // The auto-read button and its spacer appear only when auto-read is available; the assign
        // callback and canAssignToStudents are not used here.
        if (isAutoReadAvailable) {
            Spacer(modifier = Modifier.height(responsiveDp(8)))
            OutlinedButton(strings.autoRead, onAutoReadClick, iconRes = 2131231115)
        }
    }
}

@Composable
private fun BookDetailsTitleAndAuthor(
    title: String,
    author: String,
    modifier: Modifier = Modifier
) {
    // TitleAndAuthor gets a 16 responsive-dp value as its third argument.
    TitleAndAuthor(title, author, responsiveDp(16), modifier = modifier)
}

@Composable
private fun BookDetailsLongTextSection(
    strings: Strings,
    title: String,
    text: String,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    // rememberSaveable keeps the expanded state and the overflow flag across configuration
    // changes.
    var expanded by rememberSaveable { mutableStateOf(false) }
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
            ShowMoreButton(
                if (expanded) strings.showLess else strings.showMore,
                { expanded = !expanded },
                Modifier.align(Alignment.End)
            )
        }
    }
}

@Composable
private fun BookDetailsListSection(
    strings: Strings,
    title: String,
    items: List<Pair<String, String>>,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Text(
            text = title,
            color = AppTheme.colors.text,
            style = AppTheme.typography.title
        )
        Spacer(modifier = Modifier.height(responsiveDp(8)))

        // Key-value items with expand/collapse functionality
        for (item in items) {
            Column(modifier = Modifier.fillMaxWidth()) {
                // Declared inside the loop, so each detail row has its own expanded and overflow
                // state, keyed by its position in the list.
                var expanded by rememberSaveable { mutableStateOf(false) }
                var textOverflowed by rememberSaveable { mutableStateOf(false) }

                Row(modifier = Modifier.fillMaxWidth()) {
                    // The bold label is drawn first, so the value wraps only in the width left
                    // beside it.
                    Text(
                        text = item.first + ": ",
                        color = AppTheme.colors.text,
                        style = AppTheme.typography.detail.copy(fontWeight = FontWeight.Bold)
                    )

                    if (expanded) {
                        Text(
                            text = item.second,
                            color = AppTheme.colors.text,
                            style = AppTheme.typography.detail
                        )
                    } else {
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
                    Box(modifier = Modifier.fillMaxWidth()) {
                        ShowMoreButton(
                            if (expanded) strings.showLess else strings.showMore,
                            { expanded = !expanded },
                            Modifier.align(Alignment.CenterEnd)
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun BookDetailsAttributes(
    strings: Strings,
    primaryCount: Int,
    showPrimaryCount: Boolean,
    secondaryCount: Int,
    showSecondaryCount: Boolean,
    readingLevel: ReadingLevel?,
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
        Row(
            horizontalArrangement = Arrangement.spacedBy(responsiveDp(24)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (showPrimaryCount) {
                // The count is shown as its plain integer text, with no formatting.
                BookDetailsCounter(2131231021, primaryCount.toString())
            }
            if (showSecondaryCount) {
                BookDetailsCounter(2131231116, secondaryCount.toString())
            }
            BookDetailsEstimatedReadingTime(readingTime)
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(responsiveDp(8)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With an empty list the language chip is left out, and the reading-level chip stands
            // alone.
            if (languages.isNotEmpty()) {
                // The language can only be switched when there is more than one
                val languageModifier = if (languages.size >= 2) {
                    Modifier
                        .clip(MaterialTheme.shapes.extraLarge)
                        .clickable { onSwitchLanguageClick() }
                } else {
                    Modifier
                }
                // weight(1f) lets the language chip take the row width the reading-level chip does
                // not need.
                Row(
                    modifier = languageModifier
                        .weight(1f)
                        .background(AppTheme.colors.chipBackground, MaterialTheme.shapes.extraLarge)
                        .padding(responsiveDp(8)),
                    horizontalArrangement = Arrangement.spacedBy(responsiveDp(8)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(iconResForLanguageCode(selectedLanguage)),
                        contentDescription = null,
                        modifier = Modifier
                            .clip(CircleShape)
                            .size(responsiveDp(28))
                    )
                    // Weight and a one-line ellipsis keep a long language name from pushing the
                    // switch icon out of the row.
                    Text(
                        text = stringForLanguageCode(selectedLanguage),
                        modifier = Modifier.weight(1f),
                        color = AppTheme.colors.accent,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppTheme.typography.label
                    )
                    if (languages.size >= 2) {
                        Image(
                            painter = painterResource(2131231350),
                            contentDescription = null,
                            modifier = Modifier.size(responsiveDp(30))
                        )
                    }
                }
            }
            if (readingLevel != null) {
                Row(
                    modifier = Modifier
                        .background(AppTheme.colors.chipBackground, MaterialTheme.shapes.extraLarge)
                        .padding(responsiveDp(8)),
                    horizontalArrangement = Arrangement.spacedBy(responsiveDp(4)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = strings.readingLevel,
                        color = AppTheme.colors.accent,
                        style = AppTheme.typography.label
                    )
                    LevelBadge(readingLevel, responsiveDp(28))
                }
            }
        }
    }
}

@Composable
private fun BookDetailsEstimatedReadingTime(
    readingTime: ReadingTime,
    modifier: Modifier = Modifier
) {
    // Nothing at all is drawn when there is no reading time, so the counter row holds only the
    // counts.
    if (hasReadingTime(readingTime)) {
        val text = formatReadingTime(readingTime)
        Row(
            modifier = modifier
                .background(AppTheme.colors.chipBackground, MaterialTheme.shapes.medium)
                .border(BorderStroke(2.dp, AppTheme.colors.chipBorder), MaterialTheme.shapes.medium)
                .padding(horizontal = responsiveDp(22), vertical = responsiveDp(3)),
            horizontalArrangement = Arrangement.spacedBy(responsiveDp(5)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(2131231313),
                contentDescription = null
            )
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

@Composable
private fun BookDetailsCounter(
    icon: Int,
    text: String
) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(responsiveDp(5)),
        verticalAlignment = Alignment.CenterVertically
    ) {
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
