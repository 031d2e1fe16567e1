/*
 * Draws a drawable avatar with an optional label, either stacked in a column or laid out side by
 * side as a tab item. AvatarWithLabel only picks the Row or Column and passes everything to
 * InnerContent. InnerContent builds a square selector box that holds the image, can be framed and
 * made clickable, and carries a selection badge. It then emits the label after that box, so the
 * parent layout places the label below or beside it. The style object supplies the selector size,
 * the avatar size and the label typography.
 */
package com.quasadex.bookshelf.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.R
import com.quasadex.bookshelf.utils.getPsdp
import shape.Shapes
import theme.AppTheme

/**
 * The verticalPadding value becomes the gap between avatar and label along the layout's main axis,
 * so in tab mode it is a horizontal gap.
 */
@Composable
fun AvatarWithLabel(
    @DrawableRes avatarRes: Int,
    size: AvatarWithLabelStyle,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    forTabItem: Boolean = false,
    verticalPadding: Dp = getPsdp(0),
    isSelected: Boolean = false,
    text: String = "",
    isIndicatorVisible: Boolean = false
) {
    // In tab mode the label sits to the right of the avatar and both are centered vertically;
    // otherwise the label sits below and both are centered horizontally.
    if (forTabItem) {
        Row(
            modifier = modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(verticalPadding),
            content = {
                InnerContent(avatarRes, size, onClick, isSelected, text, isIndicatorVisible)
            }
        )
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.spacedBy(verticalPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            content = {
                InnerContent(avatarRes, size, onClick, isSelected, text, isIndicatorVisible)
            }
        )
    }
}


/**
 * Emits up to two children straight into the caller's Row or Column scope, so that layout's
 * spacedBy gap falls between the avatar box and the label.
 */
@Composable
private fun InnerContent(
    @DrawableRes avatarRes: Int,
    style: AvatarWithLabelStyle,
    onClick: (() -> Unit)?,
    isSelected: Boolean = false,
    text: String = "",
    isIndicatorVisible: Boolean = false
) {
    Box(
        modifier = Modifier,
        contentAlignment = Alignment.TopStart,
        content = {
            val selectorModifier = Modifier
                .size(style.selectorSize)
                .let {
                    // The indicator frame clips to the avatar shape, fills it with the selector
                    // background and adds a 2.dp accent border in the same shape.
                    if (isIndicatorVisible) {
                        it.clip(Shapes.avatarShape)
                            .background(AppTheme.colors.selectorBackground)
                            .border(
                                width = 2.dp,
                                color = AppTheme.colors.accent,
                                shape = Shapes.avatarShape
                            )
                    } else {
                        it
                    }
                }
                .let {
                    // A null onClick leaves the modifier unchanged, so the avatar is not
                    // clickable; clipping before clickable keeps the touch ripple inside the
                    // avatar shape.
                    onClick?.let { onClickListener ->
                        it
                            .clip(Shapes.avatarShape)
                            .clickable {
                                onClickListener.invoke()
                            }
                    } ?: it
                }

            Box(
                modifier = selectorModifier
                    .aspectRatio(1f)
                    .align(Alignment.Center),
                contentAlignment = Alignment.TopStart,
                content = {
                    Image(
                        painter = painterResource(avatarRes),
                        modifier = Modifier
                            .size(style.avatarSize)
                            .align(Alignment.Center),
                        contentDescription = null
                    )
                }
            )
            // Badge drawn over the top-end corner of the avatar
            if (isSelected) {
                // After TopEnd alignment the 30-unit badge is shifted 15 units right and 5 units
                // up, so it reaches past the outer box's corner.
                Image(
                    painter = painterResource(R.drawable.ic_avatar_selected_badge),
                    modifier = Modifier
                        .size(getPsdp(30))
                        .align(Alignment.TopEnd)
                        .offset(getPsdp(15), getPsdp(-5)),
                    contentDescription = null,
                )
            }
        }
    )

    // An empty text emits no Text at all, so no spacing gap is added after the avatar.
    if (text.isNotEmpty()) {
        Text(
            text = text,
            modifier = Modifier,
            color = AppTheme.colors.accent,
            textAlign = TextAlign.Center,
            style = style.typography
        )
    }
}
