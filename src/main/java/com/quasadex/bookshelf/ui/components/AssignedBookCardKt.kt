/*
 * Renders an assigned book as a clickable card in one of two layouts, chosen by
 * AssignedBookLayoutType. AssignedBookCard clips and sizes the outer box, then hands the same
 * data, width and strings to the CHUNKY or SUPERMODEL composable. Both layouts are built from the
 * same parts: a cover, a circular progress ring, the due section and the book info block. Each
 * part asks AssignedBookUtils.isLate on its own and switches colors, badge and arrow drawable on
 * the answer, so the late look comes from the data rather than from a flag passed down. The due
 * section is drawn only when AssignedBookUtils.showDueSection returns true.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import assignments.AssignedBook
import assignments.AssignedBookUtils
import books.BookSearchItem
import books.BookTag
import com.WisdomEdition.Quasadex.Bookshelf.R
import com.quasadex.bookshelf.ui.theme.AppTheme
import com.quasadex.bookshelf.ui.theme.BookshelfTheme
import com.quasadex.bookshelf.utils.Dimens
import com.quasadex.shared.models.book.AssignedBookLayoutType

/**
 * Clickable card clipped to [shape] whose content is laid out according to [layoutType].
 * [placeholder] is accepted but not used by either layout.
 */
@Composable
fun AssignedBookCard(
    data: AssignedBook,
    width: Dp,
    dueString: String,
    lateString: String,
    layoutType: AssignedBookLayoutType,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
    placeholder: Int = R.drawable.cover_placeholder,
    shape: Shape = MaterialTheme.shapes.medium
) {
    // Clipping comes before clickable, so the touch ripple stays inside the shape. The width set
    // here is the same value the layouts use to size their cover, ring and arrow.
    Box(
        modifier = modifier
            .clip(shape)
            .clickable(onClick = onClick)
            .width(width)
    ) {
        // Any layout type other than these two matches the empty else branch, which leaves a
        // clipped, clickable box with no content.
        when (layoutType) {
            // SUPERMODEL puts the full-width cover on top, with the ring and due section in a row
            // beneath it.
            AssignedBookLayoutType.SUPERMODEL ->
                AssignedBooksSupermodel(
                    data = data,
                    width = width,
                    shape = shape,
                    dueString = dueString,
                    lateString = lateString
                )

            // CHUNKY puts a narrower cover beside a column holding the due section and the ring.
            AssignedBookLayoutType.CHUNKY ->
                AssignedBooksChunky(
                    data = data,
                    width = width,
                    shape = shape,
                    dueString = dueString,
                    lateString = lateString
                )

            else -> {}
        }
    }
}

/**
 * CHUNKY-style card:
 * - Cover beside a column with the optional due section and the progress ring
 * - Book info below
 */
@Composable
fun BoxScope.AssignedBooksChunky(
    data: AssignedBook,
    width: Dp,
    shape: Shape,
    dueString: String,
    lateString: String,
    modifier: Modifier = Modifier
) {
    // Stored once for the ring colors below; the card background and the child composables call
    // isLate again themselves.
    val isLate = AssignedBookUtils.isLate(data)
    // The background is applied after clip, so the late or normal fill follows the shape's
    // corners. The padding comes after the background, so the fill also covers the padded margin.
    Column(
        modifier = modifier
            .clip(shape)
            .background(
                color = if (AssignedBookUtils.isLate(data)) {
                    AppTheme.colors.accent
                } else {
                    AppTheme.colors.cardBackground
                }
            )
            .padding(horizontal = Dimens.scaled(16), vertical = Dimens.scaled(31))
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The cover takes 51% of the card width, so a 200 dp card gets a 102 dp cover. Passing
            // a null onClick leaves clicks to the outer card.
            CoverComponent(
                book = data.book,
                overrideCardWidth = width * 0.51f,
                onClick = null
            )

            // This fixed gap sits between the cover and the due/ring column. It is counted inside
            // the card's horizontal padding, not added outside it.
            Spacer(Modifier.width(Dimens.scaled(16)))

            Column {
                // When the due section is hidden, the ring moves to the top of the column, and the
                // spacer below goes too, so no gap is left behind.
                if (AssignedBookUtils.showDueSection(data)) {
                    // due date
                    AssignedBookDueSection(
                        data = data,
                        dueString = dueString,
                        lateString = lateString,
                        isLarge = true
                    )
                    Spacer(Modifier.height(Dimens.scaled(16)))
                }
                // Progress is shown as its text form, and it is divided by 100 for the ring fill:
                // 25 gives the label "25" and a 0.25 fraction. The ring is 19% of the card width,
                // which is 38 dp on a 200 dp card.
                CircularProgress(
                    progress = data.progress.toString(),
                    percentage = data.progress / 100.0f,
                    ringSize = width * 0.19f,
                    trackColor = if (isLate) {
                        AppTheme.colors.lateProgressTrack
                    } else {
                        AppTheme.colors.progressTrack
                    },
                    progressColor = if (isLate) {
                        AppTheme.colors.lateProgress
                    } else {
                        AppTheme.colors.accent
                    },
                    textColor = if (isLate) {
                        AppTheme.colors.lateText
                    } else {
                        AppTheme.colors.progressText
                    }
                )
            }
        }

        // Spacer between the ring badge and the book info
        Spacer(Modifier.height(Dimens.scaled(8)))

        // Book info container
        AssignedBookBookInfo(
            data = data,
            width = width,
            isLarge = true
        )
    }
}

/**
 * SUPERMODEL-style card:
 * - Full-width cover without tags and with square bottom corners
 * - Progress ring, followed by the due section when it is shown
 * - Book info below
 */
@Composable
fun BoxScope.AssignedBooksSupermodel(
    data: AssignedBook,
    width: Dp,
    shape: Shape,
    dueString: String,
    lateString: String,
    modifier: Modifier = Modifier
) {
    // Reused for the three ring colors below.
    val isLate = AssignedBookUtils.isLate(data)
    // This column has no padding, so the cover can reach the card edges. Padding is only applied
    // to the inner column below.
    Column(
        modifier = modifier
            .clip(shape)
            .background(
                color = if (AssignedBookUtils.isLate(data)) {
                    AppTheme.colors.accent
                } else {
                    AppTheme.colors.cardBackground
                }
            )
    ) {
        // The book is copied with an empty tag list, so the cover gets no tags in this layout. The
        // bottom corners are set to zero, so the cover meets the info area with a straight edge
        // while the top keeps the medium rounding.
        CoverComponent(
            book = data.book.copy(tags = emptyList()),
            overrideCardWidth = width,
            carouselHeightPercentage = 0.88f,
            onClick = null,
            shape = MaterialTheme.shapes.medium.copy(
                bottomStart = CornerSize(Dimens.scaled(0)),
                bottomEnd = CornerSize(Dimens.scaled(0))
            )
        )
        // The padding is here rather than on the outer column, so only the ring, due section and
        // info are inset.
        Column(modifier = Modifier.padding(Dimens.scaled(8))) {
            // With a due section, the ring sits at the start and the due text follows it. Without
            // one, the ring is centered on its own.
            Row(
                horizontalArrangement = if (AssignedBookUtils.showDueSection(data)) {
                    Arrangement.Start
                } else {
                    Arrangement.Center
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                // The ring is larger here than in CHUNKY: 28% of the width, so 56 dp on a 200 dp
                // card.
                CircularProgress(
                    progress = data.progress.toString(),
                    percentage = data.progress / 100.0f,
                    ringSize = width * 0.28f,
                    trackColor = if (isLate) {
                        AppTheme.colors.lateProgressTrack
                    } else {
                        AppTheme.colors.progressTrack
                    },
                    progressColor = if (isLate) {
                        AppTheme.colors.lateProgress
                    } else {
                        AppTheme.colors.accent
                    },
                    textColor = if (isLate) {
                        AppTheme.colors.lateText
                    } else {
                        AppTheme.colors.progressText
                    }
                )
                // This checks showDueSection again, so the spacer and due text appear together or
                // not at all, in step with the arrangement chosen above.
                if (AssignedBookUtils.showDueSection(data)) {
                    Spacer(Modifier.width(Dimens.scaled(12)))

                    // due date
                    AssignedBookDueSection(
                        data = data,
                        dueString = dueString,
                        lateString = lateString,
                        isLarge = false
                    )
                }
            }
            // Spacer between the ring badge and the book info
            Spacer(Modifier.height(Dimens.scaled(8)))

            // Book info container
            AssignedBookBookInfo(
                data = data,
                width = width,
                isLarge = false
            )
        }
    }
}

/**
 * Shows the due label (or the late badge) followed by the due date and time. Colors adapt to lateness.
 */
@Composable
fun AssignedBookDueSection(
    data: AssignedBook, dueString: String, lateString: String, isLarge: Boolean
) {
    // The first line is a late badge or a due label, and the date and time lines follow below it
    // in both cases.
    Column {
        // When late, lateString is drawn as a pill. Clipping before the background rounds the
        // fill, and padding after it keeps the text off the pill's edge. maxLines = 1 keeps the
        // badge on one line.
        if (AssignedBookUtils.isLate(data)) {
            Text(
                text = lateString,
                color = AppTheme.colors.lateBadgeText,
                style = AppTheme.typography.badge,
                modifier = Modifier
                    .clip(MaterialTheme.shapes.large)
                    .background(AppTheme.colors.lateBadgeBackground)
                    .padding(
                        horizontal = Dimens.scaled(13), vertical = Dimens.scaled(3)
                    ),
                maxLines = 1
            )
        } else {
            // When not late, the plain due label is drawn in the accent color with no badge.
            Text(
                text = dueString,
                color = AppTheme.colors.accent,
                style = AppTheme.typography.body
            )
        }
        Spacer(Modifier.height(Dimens.scaled(4)))

        // The date and time texts come from AssignedBookUtils. isLarge only changes the text
        // style, from body to bodySmall, and not the layout.
        Text(
            text = AssignedBookUtils.dueDateText(data), color = if (AssignedBookUtils.isLate(data)) {
                AppTheme.colors.lateText
            } else {
                AppTheme.colors.primaryText
            }, style = if (isLarge) {
                AppTheme.typography.body
            } else {
                AppTheme.typography.bodySmall
            }
        )
        // This uses the same color and style rules as the date line, so the two always match.
        Text(
            text = AssignedBookUtils.dueTimeText(data), color = if (AssignedBookUtils.isLate(data)) {
                AppTheme.colors.lateText
            } else {
                AppTheme.colors.primaryText
            }, style = if (isLarge) {
                AppTheme.typography.body
            } else {
                AppTheme.typography.bodySmall
            }
        )
    }
}

/**
 * Title, student name and arrow. The large variant stacks both texts beside the arrow
 * and does not apply [modifier]; the small one puts the name and arrow in a row under the title.
 */
@Composable
fun AssignedBookBookInfo(
    data: AssignedBook,
    width: Dp,
    isLarge: Boolean,
    modifier: Modifier = Modifier
) {
    // The large variant, used by CHUNKY, puts the arrow to the right of a two-text column. The
    // small variant, used by SUPERMODEL, puts only the student name beside the arrow.
    if (isLarge) {
        // Bottom alignment lines the arrow up with the bottom of the text column, which is the
        // student name line.
        Row(
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Bottom
        ) {
            // The weight lets the text column take all the width the arrow leaves over, so the
            // arrow stays at the end edge. Long text is ellipsized instead of pushing the arrow
            // out.
            Column(modifier = Modifier.weight(1f)) {
                // With both minLines and maxLines at 2, one-line titles still take two lines of
                // height, so large cards in a row stay the same height. Longer titles are cut with
                // an ellipsis.
                Text(
                    text = data.book.title,
                    color = if (AssignedBookUtils.isLate(data)) {
                        AppTheme.colors.lateText
                    } else {
                        AppTheme.colors.primaryText
                    },
                    style = AppTheme.typography.titleLarge,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2
                )

                Spacer(Modifier.height(Dimens.scaled(8)))

                Text(
                    text = data.studentName,
                    color = if (AssignedBookUtils.isLate(data)) {
                        AppTheme.colors.lateText
                    } else {
                        AppTheme.colors.secondaryText
                    },
                    style = AppTheme.typography.body,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier.padding(end = Dimens.scaled(4))
                )
            }

            // The arrow is a square of 12% of the card width, 24 dp at 200 dp. FillWidth scales
            // the drawable to that width.
            Image(
                painter = painterResource(
                    if (AssignedBookUtils.isLate(data)) {
                        R.drawable.assigned_book_arrow_late
                    } else {
                        R.drawable.assigned_book_arrow
                    }
                ),
                contentDescription = null,
                modifier = Modifier.size(width * 0.12f),
                contentScale = ContentScale.FillWidth
            )
        }

    } else {
        // Only this branch applies the caller's modifier.
        Column(modifier = modifier) {
            // Here the title is limited to one line, so the small card's height does not change
            // with title length.
            Text(
                text = data.book.title,
                color = if (AssignedBookUtils.isLate(data)) {
                    AppTheme.colors.lateText
                } else {
                    AppTheme.colors.primaryText
                },
                style = AppTheme.typography.titleSmall,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Spacer(Modifier.height(Dimens.scaled(8)))

            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the name fill the row up to the arrow, and the end padding
                // keeps a 4-unit gap before it.
                Text(
                    text = data.studentName,
                    color = if (AssignedBookUtils.isLate(data)) {
                        AppTheme.colors.lateText
                    } else {
                        AppTheme.colors.secondaryText
                    },
                    style = AppTheme.typography.bodySmall,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = Dimens.scaled(4))
                )

                // The arrow is 18% of the width here, a bigger share than in the large variant. A
                // 200 dp card gives 36 dp.
                Image(
                    painter = painterResource(
                        if (AssignedBookUtils.isLate(data)) {
                            R.drawable.assigned_book_arrow_late
                        } else {
                            R.drawable.assigned_book_arrow
                        }
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(width * 0.18f),
                    contentScale = ContentScale.FillWidth
                )
            }
        }
    }
}

/**
 * Shows four sample cards, all in the SUPERMODEL layout, so one layout can be checked at two
 * widths and two progress values.
 */
@Composable
fun AssignedBookCardPreview() {
    // This is the card width for the top row. The lower column uses a width of 400 instead.
    val width = Dimens.scaled(200)
    BookshelfTheme {
        Column {
            // Every card below uses this value, so changing it switches the whole sample to the
            // other layout.
            val layoutType = AssignedBookLayoutType.SUPERMODEL
            // This row shows two narrow cards side by side, with a short one-line title and a long
            // one that gets ellipsized.
            Row(
                horizontalArrangement = Arrangement.spacedBy(Dimens.scaled(20)),
                modifier = Modifier
                    .padding(Dimens.scaled(50))
                    .background(AppTheme.surfaceColors.background)
            ) {
                // Progress 25 shows a partly filled ring, while the next card's 100 shows a full
                // one. Whether either card appears late depends on how AssignedBookUtils reads the
                // date string.
                AssignedBookCard(
                    data = AssignedBook(
                        BookSearchItem(
                            "", "Go Hiking!",
                            listOf(
                                BookTag("", "0", "#C20F3A", "#FFFFFF", 0),
                                BookTag("", "6+", "#FF6B00", "#FCC128", 10),
                                BookTag("", "3", "#00875C", "#EBF5F2", 20),
                                BookTag("", "4", "#C6E0FF", "#0064AC", 40)
                            ),
                            "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                            isLocked = false
                        ),
                        "Alex Reader", 25, "2023-11-24T16:44:23.255Z"
                    ),
                    width = width,
                    dueString = "Due",
                    lateString = "Late",
                    layoutType = layoutType,
                    onClick = {}
                )
                AssignedBookCard(
                    data = AssignedBook(
                        BookSearchItem(
                            "", "Biff, Cliff & Kipper and their friends",
                            listOf(
                                BookTag("", "0", "#C20F3A", "#FFFFFF", 0),
                                BookTag("", "6+", "#FF6B00", "#FCC128", 10),
                                BookTag("", "3", "#00875C", "#EBF5F2", 20),
                                BookTag("", "4", "#C6E0FF", "#0064AC", 40)
                            ),
                            "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                            isLocked = false
                        ),
                        "Alex Reader", 100, "2023-11-24T16:44:23.255Z"
                    ),
                    width = width,
                    dueString = "Due",
                    lateString = "Late",
                    layoutType = layoutType,
                    onClick = {}
                )
            }
            // These are the same two data sets at double the width, stacked vertically, to check
            // how the cover, ring and arrow scale with width.
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.scaled(20)),
                modifier = Modifier
                    .padding(Dimens.scaled(50))
                    .background(AppTheme.surfaceColors.background)
            ) {
                AssignedBookCard(
                    data = AssignedBook(
                        BookSearchItem(
                            "", "Go Hiking!",
                            listOf(
                                BookTag("", "0", "#C20F3A", "#FFFFFF", 0),
                                BookTag("", "6+", "#FF6B00", "#FCC128", 10),
                                BookTag("", "3", "#00875C", "#EBF5F2", 20),
                                BookTag("", "4", "#C6E0FF", "#0064AC", 40)
                            ),
                            "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                            isLocked = false
                        ),
                        "Alex Reader", 25, "2023-11-24T16:44:23.255Z"
                    ),
                    width = Dimens.scaled(400),
                    dueString = "Due",
                    lateString = "Late",
                    layoutType = layoutType,
                    onClick = {}
                )
                AssignedBookCard(
                    data = AssignedBook(
                        BookSearchItem(
                            "", "Biff, Cliff & Kipper and their friends",
                            listOf(
                                BookTag("", "0", "#C20F3A", "#FFFFFF", 0),
                                BookTag("", "6+", "#FF6B00", "#FCC128", 10),
                                BookTag("", "3", "#00875C", "#EBF5F2", 20),
                                BookTag("", "4", "#C6E0FF", "#0064AC", 40)
                            ),
                            "https://marketplace.canva.com/EAFaQMYuZbo/1/0/1003w/canva-brown-rusty-mystery-novel-book-cover-hG1QhA7BiBU.jpg",
                            isLocked = false
                        ),
                        "Alex Reader", 100, "2023-11-24T16:44:23.255Z"
                    ),
                    width = Dimens.scaled(400),
                    dueString = "Due",
                    lateString = "Late",
                    layoutType = layoutType,
                    onClick = {}
                )
            }
        }
    }
}
