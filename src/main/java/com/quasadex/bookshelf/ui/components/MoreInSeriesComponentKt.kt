/*
 * Draws a bordered card with an icon and heading, a description, a book cover and an outlined
 * button that calls onBtnClick. Its text comes from MoreInSeriesComponentStrings. The selected
 * flag switches the icon, the text colours and the button colours. The compact flag shrinks the
 * padding and the gaps. Sizes pass through getPsdp, except the 1 dp border and the cover width.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.quasadex.bookshelf.utils.getPsdp
import com.quasadex.shared.MoreInSeriesComponentStrings
import com.quasadex.shared.models.Cover

import theme.AppTheme

/**
 * The width parameter is read as a dp count and only sizes the cover, so a card's actual width
 * comes from modifier.
 */
@Composable
fun MoreInSeriesComponent(
    cover: Cover,
    width: Float,
    onBtnClick: () -> Unit,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
    compact: Boolean = false
) {
    // The strings object is created again on each recomposition, and only its title, description
    // and nextBookBtn are read.
    val stringResource = MoreInSeriesComponentStrings()
    // The padding is 16 in compact mode or 24 otherwise, applied on all four sides.
    val outerPadding =
        if (compact) getPsdp(
            16
        ) else getPsdp(
            24
        )
    // The border comes before the padding in the chain, so the outline sits at the outer edge and
    // the padding falls inside it; swapping them would draw the border inset from the edge.
    Column(
        modifier = modifier
            .border(
                BorderStroke(
                    1.dp,
                    AppTheme.colors.primary
                ),
                MaterialTheme.shapes.medium
            )
            .padding(outerPadding)
    ) {
        // This row fills the card's width
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // A weight of 1 with fill set to true gives this column all the width left after the
            // spacer and cover, so long text wraps instead of pushing the cover out.
            Column(modifier = Modifier.weight(1.0f, true)) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(getPsdp(8)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Selected picks the first of the two drawable IDs and unselected picks the
                    // second. The null description keeps accessibility services from announcing
                    // the icon.
                    Image(
                        painter = painterResource(
                            if (selected) 2131231098 else 2131231097
                        ),
                        contentDescription = null,
                        modifier = Modifier.size(getPsdp(24))
                    )
                    val text = stringResource.title
                    val h1 = AppTheme.typography.heading
                    // The title takes the primary colour when selected, and the description below
                    // switches to the primary text colour, so both change with one flag.
                    val color = if (selected) AppTheme.colors.primary else AppTheme.colors.textPrimary
                    Text(
                        text = text,
                        color = color,
                        style = h1
                    )
                }
                Spacer(
                    modifier = Modifier.height(getPsdp(8))
                )
                val text2 = stringResource.description
                val textBody2 = AppTheme.typography.body
                val color2 =
                    if (selected) AppTheme.colors.textPrimary else AppTheme.colors.textSecondary
                Text(
                    text = text2,
                    color = color2,
                    style = textBody2
                )
            }
            // This horizontal gap between the text and the cover is 8 in compact mode or 16
            // otherwise.
            Spacer(
                modifier = Modifier.width(
                    if (compact) getPsdp(
                        8
                    ) else getPsdp(
                        16
                    )
                )
            )
            // The cover gets 24.3% of width; for example, a width of 360 gives 360 × 0.243 = 87.48
            // dp.
            CoverComponent(
                cover, (width * 0.243f).dp
            )
        }
        Spacer(
            modifier = Modifier.height(
                if (compact) getPsdp(
                    8
                ) else getPsdp(
                    16
                )
            )
        )
        // When selected, the button takes a textPrimary background, and its label and icon are
        // tinted textOnPrimary. When not selected, colorFilter is null, so the icon keeps its own
        // colours.
        OutlinedButton(
            label = stringResource.nextBookBtn,
            onClick = onBtnClick,
            contentColor = if (selected) AppTheme.colors.textOnPrimary else AppTheme.colors.buttonText,
            iconRes = 2131231238,
            backgroundColor = if (selected) AppTheme.colors.textPrimary else AppTheme.colors.buttonBackground,
            colorFilter = if (selected) ColorFilter.tint(
                AppTheme.colors.textOnPrimary
            ) else null
        )
    }
}
