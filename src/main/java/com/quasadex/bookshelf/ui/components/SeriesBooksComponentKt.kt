/*
 * Lays out one or more book series in Compose, each series as a title row above a grid of book
 * entries. SeriesBooksComponent sizes every book item from the available width and maxItemsPerRow,
 * then chooses one of two layouts. With a single series it shows a fixed title and all its books.
 * With several series it adds a heading and makes each series a collapsible section, with the open
 * sections held in a remembered set of series ids. SeriesTitle draws each header, SeriesBooksList
 * places books in a FlowRow using the same spacing as the width maths, and SeriesBookItem draws a
 * cover beside its text.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import app.book.SeriesBook
import app.book.SeriesBooksList
import app.book.formatReadingTime
import app.book.hasDuration
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.SeriesBooksComponentStrings
import com.quasadex.shared.models.Cover
import app.theme2.QuasadexTheme

/**
 * Entry point: computes shared item sizes first, then renders nothing, a single series, or an
 * accordion of series, depending on how many entries data holds.
 */
@Composable
fun SeriesBooksComponent(
    data: List<SeriesBooksList>,
    width: Dp,
    maxItemsPerRow: Int,
    stringForKey: (String) -> String,
    onCoverClick: (SeriesBook, Cover) -> Unit,
    modifier: Modifier = Modifier,
    useZoomedOutAspectRatio: Boolean = false,
    useNewSpacing: Boolean = false
) {
    // One strings instance is passed to every book item, and the multi-series branch also reads
    // its heading from it.
    val strings: SeriesBooksComponentStrings = SeriesBooksComponentStrings();

    // Calculate dynamic item width and height based on available width and max items per row
    val spacing = getPsdp(size = 16)

    // Sizing divides by maxItemsPerRow, so it assumes a positive count; each item's gross slot is
    // an equal share of width.
    val rawItemWidth = (width / maxItemsPerRow.toFloat())
    val dynamicItemWidth = rawItemWidth

    // Calculate column spacing based on maxItemsPerRow
    val columnSpacing = if (maxItemsPerRow > 1) {
        (spacing * (maxItemsPerRow - 1)) / maxItemsPerRow.toFloat()
    } else {
        // With one item per row there are no gaps to share, so the item takes the full width.
        getPsdp(size = 0)
    }

    // The item width is rawItemWidth minus its share of the column spacing of the book row
    var itemWidth = (dynamicItemWidth - columnSpacing)

    // Item height is a fixed fraction of the item width
    var itemHeight = (itemWidth * (if (useZoomedOutAspectRatio) 0.250f else 0.373f))

    // The sizes above are still computed, but an empty list draws nothing at all.
    if (data.isEmpty()) {
        return
    }

    // A single series gets a non-interactive title without the series icon or chevron; a series
    // with no books renders nothing.
    if (data.size == 1) {
        val series = data[0]
        if (series.books.isNotEmpty()) {
            Column(
                modifier = modifier.width(width)
            ) {
                // Show series title first
                SeriesTitle(
                    series = series,
                    stringForKey = stringForKey,
                    isSingleBook = true,
                    isClickable = false,
                    onToggle = {})

                // Add spacing between series title and books
                Spacer(modifier = Modifier.height(getPsdp(size = 16)))

                // The books are always visible here because there is no collapse state in this
                // branch.
                SeriesBooksList(
                    series = series,
                    strings = strings,
                    spacing = spacing,
                    maxItemsPerRow = maxItemsPerRow,
                    itemWidth = itemWidth,
                    itemHeight = itemHeight,
                    onCoverClick = onCoverClick,
                    modifier = Modifier,
                    useNewSpacing = useNewSpacing
                )

            }
        }
    } else {
        // The state starts with only the first series open. It is remembered without keys, so it
        // keeps the user's choices across recompositions even when data changes, and ids no longer
        // present simply stay in the set.
        var expandedSeriesIds by remember {
            mutableStateOf(
                data.firstOrNull()?.seriesId?.let { setOf(it) } ?: emptySet())
        }
        Column(
            modifier = modifier.width(width)
        ) {
            // The section heading appears only when there are two or more series.
            Text(
                text = strings.booksFromSameWorld,
                style = QuasadexTheme.typography.heading,
                color = QuasadexTheme.colors.bodyTextColor,
                textAlign = TextAlign.Start
            )

            // Add spacing between heading and series items
            Spacer(modifier = Modifier.height(getPsdp(size = 4)))

            // Series with no books are skipped entirely, with no title and no divider.
            data.forEachIndexed { index, series ->
                if (series.books.isNotEmpty()) {
                    // Passed to SeriesTitle only to rotate the chevron; the books are shown by
                    // re-checking the set below.
                    val isExpanded = series.seriesId in expandedSeriesIds
                    
                    // Series title as clickable toggle
                    SeriesTitle(
                        series = series,
                        stringForKey = stringForKey,
                        isSingleBook = false,
                        isClickable = true,
                        onToggle = {
                            expandedSeriesIds = if (series.seriesId in expandedSeriesIds) {
                                // Assigning a new set, not mutating the old one, is what makes the
                                // state change trigger recomposition; series sharing a seriesId
                                // open and close together.
                                expandedSeriesIds - series.seriesId
                            } else {
                                expandedSeriesIds + series.seriesId
                            }
                        },
                        isExpanded = isExpanded)

                    // Show books list only if expanded
                    if (series.seriesId in expandedSeriesIds) {
                        // Worked sizing example: width 360dp, 3 per row, with spacing coming out
                        // as 16dp, gives a column share of 32/3 ≈ 10.67dp, an item width ≈
                        // 109.33dp and an item height ≈ 40.78dp (0.373 ratio); 3×109.33 + 2×16 =
                        // 360dp, so exactly three items fit each row.
                        Spacer(modifier = Modifier.height(getPsdp(size = 4)))

                        SeriesBooksList(
                            series = series,
                            strings = strings,
                            spacing = spacing,
                            maxItemsPerRow = maxItemsPerRow,
                            itemWidth = itemWidth,
                            itemHeight = itemHeight,
                            onCoverClick = onCoverClick,
                            modifier = Modifier,
                            useNewSpacing = useNewSpacing
                        )
                    }
                    // Add divider after each series except the last one
                    if (index < data.size - 1) {
                        // The divider test uses the position in data, not among the series
                        // actually shown.
                        HorizontalDivider(
                            thickness = getPsdp(size = 1),
                            color = QuasadexTheme.colors.separatorColor
                        );
                    }
                }
            }
        }
    }
}

/**
 * Header row for one series, which acts as an expand/collapse toggle when isClickable is set.
 */
@Composable
private fun SeriesTitle(
    series: SeriesBooksList,
    stringForKey: (String) -> String,
    isSingleBook: Boolean,
    isClickable: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    isExpanded: Boolean? = null // Chevron points up when true
) {
    // When clickable, a second 12-unit vertical padding sits inside the clickable area, so toggle
    // rows are taller than plain ones and the extra space is part of the touch target.
    val theme = QuasadexTheme
    // Series title with optional toggle icon
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = getPsdp(size = 12))
            .then(
                if (isClickable) Modifier
                    .clickable(onClick = onToggle)
                    .padding(vertical = getPsdp(size = 12))
                else Modifier
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The series icon and the chevron both appear only in the multi-series layout.
        if (!isSingleBook) {
            Image(
                painter = painterResource(id = R.drawable.series_icon),
                contentDescription = null, // Decorative icon
                colorFilter = ColorFilter.tint(theme.colors.titleTextColor)
            )
            Spacer(modifier = Modifier.width(getPsdp(size = 16)))
        }
        // A non-empty titleKey is resolved through stringForKey; otherwise the raw title is shown.
        // The weight makes the text take all leftover width, which pushes the chevron to the end.
        Text(
            text = if (series.titleKey.isNotEmpty()) stringForKey(series.titleKey) else series.title,
            style = theme.typography.sectionHeading,
            color = theme.colors.titleTextColor,
            textAlign = TextAlign.Start,
            modifier = Modifier.weight(1f)
        )
        // The chevron rotates 180° only when isExpanded is true; null and false both leave it
        // pointing down.
        if (!isSingleBook) {
            Image(
                painter = painterResource(id = R.drawable.ic_chevron_down),
                contentDescription = null, // Decorative icon
                modifier = Modifier.rotate(if (isExpanded == true) 180f else 0f)
            )
        }
    }
}

/**
 * Arranges one series' books, up to maxItemsPerRow per row.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SeriesBooksList(
    series: SeriesBooksList,
    strings: SeriesBooksComponentStrings,
    spacing: Dp,
    maxItemsPerRow: Int,
    itemWidth: Dp,
    itemHeight: Dp,
    onCoverClick: (SeriesBook, Cover) -> Unit,
    modifier: Modifier = Modifier,
    useNewSpacing: Boolean = false
) {
    // The horizontal gap uses the same spacing that was subtracted during sizing, so
    // maxItemsPerRow items add up to the full width. The bottom padding and the row gap are 24
    // units with useNewSpacing and 16 units without it.
    FlowRow(
        modifier = modifier
            .fillMaxWidth()
            .padding(
                bottom = if (useNewSpacing) getPsdp(size = 24) else getPsdp(size = 16)
            ),
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalArrangement = Arrangement.spacedBy(if (useNewSpacing) getPsdp(size = 24) else getPsdp(size = 16)),
        maxItemsInEachRow = maxItemsPerRow
    ) {
        // The index is the book's position within its own series, which feeds its 1-based label.
        series.books.forEachIndexed { index, book ->
            SeriesBookItem(
                book = book,
                index = index,
                strings = strings,
                itemWidth = itemWidth,
                itemHeight = itemHeight,
                onCoverClick = onCoverClick,
                modifier = Modifier
            )
        }
    }
}

/**
 * One book entry: a cover, and beside it a column with status, number, duration, title and
 * description. The caller's modifier applies to the text column, not the outer row.
 */
@Composable
private fun SeriesBookItem(
    book: SeriesBook,
    index: Int,
    strings: SeriesBooksComponentStrings,
    itemWidth: Dp,
    itemHeight: Dp,
    onCoverClick: (SeriesBook, Cover) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(getPsdp(size = 16)),
        modifier = Modifier.width(itemWidth)
    ) {
        // The cover is sized from itemHeight.
        CoverComponent(
            data = book.cover,
            size = itemHeight,
            onClick = remember(onCoverClick, book) { {
                // Keying remember on onCoverClick and book keeps the same lambda instance across
                // recompositions until either input changes.
                onCoverClick(book, book.cover)
            } }
        )
        Column(
            modifier = modifier
                .fillMaxWidth()
                .wrapContentHeight()
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(getPsdp(size = 8), Alignment.Start),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Checkmark icon if book is completed
                if (book.cover.progress == 1.00f) {
                    // The checkmark appears only when progress equals 1.00f exactly; a value such
                    // as 0.999f shows no checkmark.
                    Image(
                        painter = painterResource(id = R.drawable.ic_checkmark),
                        contentDescription = null,
                        modifier = Modifier,
                        contentScale = ContentScale.Crop
                    )
                }

                // Book number and duration
                Text(
                    text = buildString {
                        // The "%@" placeholder is replaced with the 1-based position, so index 0
                        // yields book 1.
                        append(strings.bookWithIndex.replace("%@", (index + 1).toString()))
                        // The separator and formatted reading time are appended only when the
                        // duration reports having one; otherwise the label is just the book
                        // number.
                        if (book.duration.hasDuration()) {
                            append("  •  ")
                            append(book.duration.formatReadingTime())
                        }
                    },
                    style = QuasadexTheme.typography.smallMetadata,
                    color = QuasadexTheme.colors.brightTextColor
                )
            }

            // Add spacing between texts
            Spacer(modifier = Modifier.height(getPsdp(size = 4)))

            // The title has no line limit and wraps freely, whereas the description below is cut
            // to three lines with an ellipsis.
            Text(
                text = book.cover.title,
                style = QuasadexTheme.typography.bookTitle,
                color = QuasadexTheme.colors.titleTextColor
            )

            // Add spacing between texts
            Spacer(modifier = Modifier.height(getPsdp(size = 4)))

            // Description
            Text(
                text = book.description,
                maxLines = 3,
                style = QuasadexTheme.typography.bodyText,
                color = QuasadexTheme.colors.bodyTextColor,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}
