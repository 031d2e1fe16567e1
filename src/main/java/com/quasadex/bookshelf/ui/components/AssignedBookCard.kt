/*
 * Draws a clickable card for an assigned book in one of two layouts picked by layoutType.
 * AssignedBookCard sizes and clips a Box, makes it clickable, and hands the same data, width and
 * shape to AssignedBooksSupermodel (cover on top, details underneath) or AssignedBooksChunky
 * (cover beside the due details and progress ring, details underneath). Each layout calls
 * isOverdue() once and uses the result to choose the error colours or the normal colours for its
 * background, ring and text. Both layouts share AssignedBookDueSection and AssignedBookBookInfo,
 * with isCompact false for Supermodel and true for Chunky. The due section is shown only when
 * hasDueDate() is true.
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
import androidx.compose.foundation.shape.RoundedCornerShape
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
import app.book2.AssignedBook
import app.book2.getDueDateText
import app.book2.getDueTimeText
import app.book2.hasDueDate
import app.book2.isOverdue
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.models.book.AssignedBookLayoutType
import app.theme2.QuasadexTheme

/**
 * Builds the outer card. Modifiers apply in order: clip comes before clickable, so the press
 * ripple stays inside shape, and width fixes the card size. The same shape is passed on to the
 * chosen layout, which clips its own background with it. This keeps the background and the ripple
 * on the same outline. dueString and lateString are passed through unchanged and are shown as
 * labels in the due section.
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
    shape: Shape = RoundedCornerShape(getPsdp(8))
) {
    Box(
        modifier = modifier
            .clip(shape)
            .clickable(onClick = onClick)
            .width(width)
    ) {
        // Each AssignedBookLayoutType value has its own branch here. A new layout type needs a new
        // branch and its own layout composable.
        when (layoutType) {
            AssignedBookLayoutType.SUPERMODEL -> AssignedBooksSupermodel(
                data = data,
                width = width,
                shape = shape,
                dueString = dueString,
                lateString = lateString
            )
            AssignedBookLayoutType.CHUNKY -> AssignedBooksChunky(
                data = data,
                width = width,
                shape = shape,
                dueString = dueString,
                lateString = lateString
            )
        }
    }
}

/**
 * Tall layout: the cover is drawn at the full card width, with the progress ring and due details
 * in a row beneath it and the title and author below that. Ring size is 28% of width, so a 200dp
 * card gets a 56dp ring.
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
    // Computed once and reused for every colour choice below, so one pass never mixes overdue and
    // on-time colours.
    val isOverdue = data.isOverdue()
    Column(
        modifier = modifier
            .clip(shape)
            .background(if (isOverdue) QuasadexTheme.colors.surfaceVariant else QuasadexTheme.colors.surface)
    ) {
        // onClick is null, so a tap on the cover reaches the card's clickable.
        CoverComponent(
            // The cover is shown without its labels in this layout
            data = data.cover.copy(
                showLevels = false
            ),
            size = width,
            onClick = null,
            shape = MaterialTheme.shapes.medium.copy(
                bottomStart = CornerSize(getPsdp(0)),
                bottomEnd = CornerSize(getPsdp(0))
            )
        )
        Column(
            modifier = Modifier
                .padding(getPsdp(8))
        ) {
            // With no due date the ring is the only child, and End pushes it to the right edge.
            // With a due date the ring starts at the left and the due section follows it.
            Row(
                horizontalArrangement = if (data.hasDueDate()) Arrangement.Start else Arrangement.End,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The label shows the raw percentage and progress is that value over 100. For
                // example, readPercentage 45 gives the label "45" and progress 0.45.
                CircularProgress(
                    label = data.readPercentage.toString(),
                    progress = data.readPercentage / 100f,
                    width = width * 0.28f,
                    progressColor = if (isOverdue)
                        QuasadexTheme.colors.errorAccent
                    else
                        QuasadexTheme.colors.secondary,
                    strokeColor = if (isOverdue)
                        QuasadexTheme.colors.errorVariant
                    else
                        QuasadexTheme.colors.surfaceVariant,
                    textColor = if (isOverdue)
                        QuasadexTheme.colors.error
                    else
                        QuasadexTheme.colors.primary
                )
                // The spacer sits inside this check, so no empty gap is left next to the ring when
                // there is no due date.
                if (data.hasDueDate()) {
                    Spacer(Modifier.width(getPsdp(12)))
                    AssignedBookDueSection(
                        data = data,
                        dueString = dueString,
                        lateString = lateString,
                        isCompact = false
                    )
                }
            }
            Spacer(Modifier.height(getPsdp(8)))
            AssignedBookBookInfo(
                data = data,
                width = width,
                isCompact = false
            )
        }
    }
}

/**
 * Wide layout: the cover sits at the left and the due section and ring are stacked to its right,
 * with the title and author across the bottom. With a 200dp card the cover is 102dp (51%) and the
 * ring 38dp (19%). Fixed padding of 16 horizontal and 31 vertical surrounds all of it.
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
    val isOverdue = data.isOverdue()
    Column(
        modifier = modifier
            .clip(shape)
            .background(if (isOverdue) QuasadexTheme.colors.surfaceVariant else QuasadexTheme.colors.surface)
            .padding(horizontal = getPsdp(16), vertical = getPsdp(31))
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The cover data is passed unchanged and the default shape is used. This differs from
            // the Supermodel layout, which turns off showLevels and squares the bottom corners.
            CoverComponent(
                data = data.cover,
                size = width * 0.51f,
                onClick = null
            )
            Spacer(Modifier.width(getPsdp(16)))
            Column {

                // When there is no due date, both the section and its 16 spacer are skipped, so
                // the ring moves to the top of the column.
                if (data.hasDueDate()) {
                    AssignedBookDueSection(
                        data = data,
                        dueString = dueString,
                        lateString = lateString,
                        isCompact = true
                    )
                    Spacer(Modifier.height(getPsdp(16)))
                }

                CircularProgress(
                    label = data.readPercentage.toString(),
                    progress = data.readPercentage / 100f,
                    width = width * 0.19f,
                    progressColor = if (isOverdue)
                        QuasadexTheme.colors.errorAccent
                    else
                        QuasadexTheme.colors.secondary,
                    strokeColor = if (isOverdue)
                        QuasadexTheme.colors.errorVariant
                    else
                        QuasadexTheme.colors.surfaceVariant,
                    textColor = if (isOverdue)
                        QuasadexTheme.colors.error
                    else
                        QuasadexTheme.colors.primary
                )
            }
        }
        Spacer(Modifier.height(getPsdp(8)))
        AssignedBookBookInfo(
            data = data,
            width = width,
            isCompact = true
        )
    }
}

/**
 * Shows a status label, then the due date and the due time on separate lines. It does not check
 * hasDueDate() itself; both callers do that before calling it. isCompact only switches the date
 * and time text between bodySmall and bodyMedium.
 */
@Composable
fun AssignedBookDueSection(
    data: AssignedBook,
    dueString: String,
    lateString: String,
    isCompact: Boolean
) {
    val isOverdue = data.isOverdue()
    Column {
        // When overdue, lateString is shown as a single-line pill on errorContainer. Otherwise
        // dueString is plain text with no line limit, so a long label may wrap.
        if (isOverdue) {
            Text(
                text = lateString,
                style = QuasadexTheme.typography.labelLargeEmphasized,
                color = QuasadexTheme.colors.onErrorContainer,
                maxLines = 1,
                modifier = Modifier
                    .clip(MaterialTheme.shapes.extraSmall)
                    .background(QuasadexTheme.colors.errorContainer)
                    .padding(horizontal = getPsdp(13), vertical = getPsdp(3))
            )
        } else {
            Text(
                text = dueString,
                style = QuasadexTheme.typography.bodySmall,
                color = QuasadexTheme.colors.onSurfaceVariant
            )
        }
        Spacer(Modifier.height(getPsdp(4)))
        // The date and the time both take the error colour when overdue, matching the label above
        // them.
        Text(
            text = data.getDueDateText(),
            style = if (isCompact) {
                QuasadexTheme.typography.bodySmall
            } else {
                QuasadexTheme.typography.bodyMedium
            },
            color = if (isOverdue) {
                QuasadexTheme.colors.error
            } else {
                QuasadexTheme.colors.onSurface
            }
        )
        Text(
            text = data.getDueTimeText(),
            style = if (isCompact) {
                QuasadexTheme.typography.bodySmall
            } else {
                QuasadexTheme.typography.bodyMedium
            },
            color = if (isOverdue) {
                QuasadexTheme.colors.error
            } else {
                QuasadexTheme.colors.onSurface
            }
        )
    }
}

/**
 * Title and author block with a trailing arrow image. Compact mode puts the title and author in a
 * weighted column beside the arrow. Non-compact mode puts a one-line title above a row holding the
 * author and the arrow. The modifier parameter is applied only to the non-compact Column.
 */
@Composable
fun AssignedBookBookInfo(
    data: AssignedBook,
    width: Dp,
    isCompact: Boolean,
    modifier: Modifier = Modifier
) {
    val isOverdue = data.isOverdue()
    if (isCompact) {
        Row(
            verticalAlignment = Alignment.Bottom,
            horizontalArrangement = Arrangement.SpaceBetween,
        ) {
            // weight(1f) gives the text column all the row width the arrow leaves free. Long text
            // then ends in an ellipsis instead of pushing the arrow off the card.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                // minLines and maxLines are both 2, so a short title still takes two lines. This
                // keeps the author line and arrow at the same height from card to card.
                Text(
                    text = data.cover.title,
                    color = if (isOverdue) {
                        QuasadexTheme.colors.error
                    } else {
                        QuasadexTheme.colors.onSurface
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    minLines = 2,
                    style = QuasadexTheme.typography.titleSmallEmphasized
                )
                Spacer(Modifier.height(getPsdp(8)))
                // The end padding keeps a 4 gap between a long author name and the arrow.
                Text(
                    text = data.bookAuthor,
                    color = if (isOverdue) {
                        QuasadexTheme.colors.error
                    } else {
                        QuasadexTheme.colors.onSurfaceVariant
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = QuasadexTheme.typography.bodySmall,
                    modifier = Modifier.padding(end = getPsdp(4))
                )
            }
            // Overdue and on-time cards use different drawables; the icon
            // is 12% of the card width, so a 200dp card gets a 24dp icon.
            val resource = if (isOverdue)
                // Overdue cards use the late arrow drawable; all other cards use the plain arrow.
                R.drawable.assigned_book_arrow_late
            else
                R.drawable.assigned_book_arrow
            // contentDescription is null, so accessibility services treat the arrow as decoration.
            Image(
                painter = painterResource(resource),
                contentScale = ContentScale.FillWidth,
                modifier = Modifier.size(width * 0.12f),
                contentDescription = null,
            )
        }
    } else {
        // Unlike the compact title, this title is limited to one line with no minimum, so the
        // block height does not depend on title length.
        Column(
            modifier = modifier
        ) {
            Text(
                text = data.cover.title,
                color = if (isOverdue) {
                    QuasadexTheme.colors.error
                } else {
                    QuasadexTheme.colors.onSurface
                },
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = QuasadexTheme.typography.titleMediumEmphasized,
            )
            Spacer(Modifier.height(getPsdp(8)))
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Weighting the author text lets it fill the row and end in an ellipsis before the
                // arrow. The end padding keeps the two apart.
                Text(
                    text = data.bookAuthor,
                    color = if (isOverdue) {
                        QuasadexTheme.colors.error
                    } else {
                        QuasadexTheme.colors.onSurfaceVariant
                    },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = QuasadexTheme.typography.bodyMedium,
                    modifier = Modifier.weight(1f).padding(end = getPsdp(4))
                )
                // Same drawable choice as the compact branch, so the arrow matches the overdue
                // state in both modes.
                val resource = if (isOverdue)
                    R.drawable.assigned_book_arrow_late
                else
                    R.drawable.assigned_book_arrow
                // The arrow here is 18% of width, larger than the compact 12%; a 200dp card gets a
                // 36dp arrow.
                Image(
                    painter = painterResource(resource),
                    contentScale = ContentScale.FillWidth,
                    modifier = Modifier.size(width * 0.18f),
                    contentDescription = null,
                )
            }
        }
    }
}
