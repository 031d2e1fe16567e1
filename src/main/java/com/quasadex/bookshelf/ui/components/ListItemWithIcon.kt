/*
 * Renders a clickable, rounded list row with an optional leading visual and a single-line label.
 * When showLeading is true, a non-empty imageUrl is loaded as an image. Otherwise, an iconRes of
 * -1 gives an empty placeholder circle and any other value draws that drawable. When showLeading
 * is false, a small colour dot appears only if colorHex is non-empty. The selected flag drives the
 * default background, the placeholder fill and the label colour. The centered flag switches the
 * arrangement and all paddings.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.quasadex.bookshelf.utils.psdp
import theme.AppTheme

/**
 * Passing backgroundColor explicitly replaces the selection-based default, so the row background
 * then no longer follows selected. An iconRes of -1 marks no icon.
 */
@Composable
fun ListItemWithIcon(
    label: String,
    showLeading: Boolean,
    centered: Boolean,
    selected: Boolean,
    modifier: Modifier = Modifier,
    backgroundColor: Color = if (selected) AppTheme.colors.selectedItemBackground else AppTheme.colors.itemBackground,
    iconRes: Int = -1,
    imageUrl: String = "",
    colorHex: String = "",
    onClick: () -> Unit,
) {
    // Clipping comes before background and clickable, so both the fill and the click area follow
    // the extraLarge shape. The start padding sits inside the clickable area, and it applies only
    // when the row is not centred.
    Row(
        horizontalArrangement = if (centered) Arrangement.Center else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .clip(MaterialTheme.shapes.extraLarge)
            .background(backgroundColor)
            .clickable { onClick() }
            .padding(start = if (centered) 0.psdp else 8.psdp)
    ) {
        // imageUrl wins over iconRes. When showLeading is true, colorHex is ignored.
        if (showLeading) {
            if (imageUrl.isNotEmpty()) {
                // Crop scales the loaded image to fill the 40psdp square and trims whatever
                // overflows.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = null,
                    modifier = Modifier.size(40.psdp),
                    contentScale = ContentScale.Crop
                )
            } else if (iconRes == -1) {
                // No icon given: draw an empty circle instead
                Box(
                    modifier = Modifier
                        .size(40.psdp)
                        .clip(CircleShape)
                        .background(
                            if (selected) AppTheme.colors.selectedPlaceholder else AppTheme.colors.placeholder
                        )
                        .border(BorderStroke(1.dp, AppTheme.colors.placeholderBorder), CircleShape)
                )
            } else {
                // Here the circular clip is applied before the size.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = null,
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(40.psdp)
                )
            }
        } else if (colorHex.isNotEmpty()) {
            // android.graphics.Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. It
            // throws IllegalArgumentException for a string it cannot parse.
            Box(
                modifier = Modifier
                    .size(20.psdp)
                    .clip(CircleShape)
                    .background(Color(android.graphics.Color.parseColor(colorHex)), CircleShape)
            )
        }

        // The label keeps to one line and ends with an ellipsis. A centred row pads it 9psdp on
        // every side. Otherwise it gets 14psdp, with 16psdp at the start, so after the row's 8psdp
        // start padding and a 40psdp leading visual the text begins 64psdp from the row edge.
        Text(
            text = label,
            color = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary,
            style = AppTheme.typography.itemLabel,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.padding(
                top = if (centered) 9.psdp else 14.psdp,
                end = if (centered) 9.psdp else 14.psdp,
                bottom = if (centered) 9.psdp else 14.psdp,
                start = if (centered) 9.psdp else 16.psdp
            ),
            maxLines = 1
        )
    }
}
