package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import com.quasadex.bookshelf.utils.pdp
import layout.ContentWidth
import layout.widthFraction
import theme.AppTheme

/**
 * A flexible container with consistent padding and structure
 * while allowing different scroll behaviors.
 *
 * Layout Structure:
 * ┌─────────────────────────┐
 * │      Top Area           │ ← Optional: Back button, Close button, top content
 * ├─────────────────────────┤
 * │  Scrollable Content     │ ← Main content (scrollable or fixed)
 * │                         │
 * ├─────────────────────────┤
 * │    Bottom Area          │ ← Optional: bottom content
 * └─────────────────────────┘
 *
 * Tapping the background hides the keyboard and clears focus.
 *
 * @param isInset Used together with [contentWidth] to pick the width fraction of the content
 * @param isLarge Whether to use the larger spacing for buttons and content offsets
 * @param modifier Modifier for the outer container
 * @param backgroundColor Background color of the container
 * @param verticalArrangement Arrangement for main content
 * @param contentAlignment Alignment of the content column inside the container
 * @param contentWidth Width setting of the content
 * @param padBelowButtons Whether to move the content below the back/close buttons
 * @param addHorizontalPadding Whether to pad the content at start and end
 * @param addBottomPadding Whether to pad the content at the bottom
 * @param showBackButton Whether to show back button at top
 * @param onBackClick Back button click handler, required when [showBackButton] is true
 * @param showCloseButton Whether to show close button at top
 * @param onCloseClick Close button click handler, required when [showCloseButton] is true
 * @param showCornerImage Whether to show the image at the top end
 * @param scrollState Scroll state of the content, remembered internally when null
 * @param scrollable Whether the content scrolls vertically
 * @param topContent Lambda for content placed above the main content
 * @param bottomContent Lambda for bottom area content (e.g., action buttons)
 * @param overlayContent Lambda for content drawn on top of everything
 * @param content Main content
 */
@Composable
fun AppColumnContainer(
    isInset: Boolean,
    isLarge: Boolean,
    modifier: Modifier = Modifier,
    backgroundColor: Color = AppTheme.colors.background,
    verticalArrangement: Arrangement.Vertical? = null,
    contentAlignment: Alignment? = null,
    contentWidth: ContentWidth? = null,
    padBelowButtons: Boolean = true,
    addHorizontalPadding: Boolean = true,
    addBottomPadding: Boolean = true,
    showBackButton: Boolean = true,
    onBackClick: (() -> Unit)? = null,
    showCloseButton: Boolean = false,
    onCloseClick: (() -> Unit)? = null,
    showCornerImage: Boolean = false,
    scrollState: ScrollState? = null,
    scrollable: Boolean = true,
    topContent: (@Composable ColumnScope.() -> Unit)? = null,
    bottomContent: (@Composable BoxScope.() -> Unit)? = null,
    overlayContent: (@Composable BoxScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val interactionSource = remember { MutableInteractionSource() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // The indication is null, so background taps show no ripple. Child clickables such as the back
    // and close buttons take their own taps and do not reach this handler.
    Box(
        modifier = modifier
            .background(color = backgroundColor)
            .fillMaxSize()
            .clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Function to reset keyboard and focus
                keyboardController?.hide()
                // Any exception from clearing focus is dropped, so a background tap never lets it
                // escape the click handler.
                try {
                    // Clear any focused elements
                    focusManager.clearFocus(force = true)
                } catch (e: Exception) {
                }
            }
    ) {
        // A caller-supplied state lets the parent read or drive the scroll position. Without one,
        // the state is remembered in this composition.
        val resolvedScrollState = scrollState ?: rememberScrollState()
        val resolvedContentWidth = contentWidth ?: AppColumnDefaults.contentWidth

        // fillMaxSize comes before verticalScroll, so the viewport fills the parent while children
        // get unbounded height. The buttons, corner image and bottom area sit inside this Box, so
        // they scroll with the content.
        Box(
            modifier = if (scrollable) {
                Modifier
                    .fillMaxSize()
                    .verticalScroll(resolvedScrollState)
            } else {
                Modifier.fillMaxSize()
            }
        ) {
            if (showBackButton) {
                // showBackButton defaults to true, so a caller must either pass onBackClick or
                // turn the button off. Otherwise composition throws IllegalArgumentException.
                requireNotNull(onBackClick) { "You forgot to set the onBackClick callback" }
                AppColumnContainerBackBtn(
                    isLarge = isLarge,
                    onClick = onBackClick,
                    modifier = Modifier.align(Alignment.TopStart)
                )
            }

            // The close button and the corner image both align TopEnd, so showing both stacks them
            // in the same corner.
            if (showCloseButton) {
                requireNotNull(onCloseClick) { "You forgot to set the onCloseClick callback" }
                AppColumnContainerCloseBtn(
                    isLarge = isLarge,
                    onCloseClick = onCloseClick,
                    modifier = Modifier.align(Alignment.TopEnd)
                )
            }

            if (showCornerImage) {
                Image(
                    painter = painterResource(id = 2131231106),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = if (isLarge) 60.pdp else 12.pdp)
                )
            }

            // The Column is added after the buttons, and later Box children draw on top. The 86/58
            // top offset moves it below the button row; it is 0 when neither button shows or
            // padBelowButtons is false.
            Column(
                modifier = Modifier
                    .padding(
                        top = if (padBelowButtons && (showBackButton || showCloseButton)) {
                            // When scrolling, fillMaxHeight below has no bounded height to fill,
                            // so it only stretches the column in the non-scrollable case.
                            if (isLarge) 86.pdp else 58.pdp
                        } else {
                            0.pdp
                        }
                    )
                    .align(contentAlignment ?: Alignment.TopCenter)
                    .fillMaxHeight(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // topContent sits outside the inner column, so it ignores the width fraction and
                // the content padding.
                topContent?.invoke(this)

                // The start/end padding is applied inside the fractional width, so it narrows the
                // content further.
                Column(
                    modifier = Modifier
                        .fillMaxWidth(widthFraction(resolvedContentWidth, isInset))
                        .padding(
                            start = if (addHorizontalPadding) AppColumnDefaults.contentPadding else 0.pdp,
                            end = if (addHorizontalPadding) AppColumnDefaults.contentPadding else 0.pdp,
                            bottom = if (addBottomPadding) AppColumnDefaults.contentPadding else 0.pdp
                        ),
                    verticalArrangement = verticalArrangement ?: Arrangement.Top
                ) {
                    content()
                }
            }

            // Bottom area
            if (bottomContent != null) {
                // Added last in the scrolling Box, the bottom area draws over the main content. It
                // aligns to the Box's measured height, which equals the tallest child when
                // scrolling.
                Box(
                    modifier = Modifier.align(Alignment.BottomCenter)
                ) {
                    bottomContent()
                }
            }
        }

        // Overlay content that sits on top of everything
        overlayContent?.invoke(this)
    }
}

/**
 * Back button component shown at the top start of [AppColumnContainer]
 */
@Composable
fun AppColumnContainerBackBtn(
    isLarge: Boolean,
    onClick: () -> Unit,
    icon: Int = 2131230839,
    withStartPadding: Boolean = true,
    modifier: Modifier = Modifier,
) {
    val painter = painterResource(id = icon)
    val topPadding = if (isLarge) 12.pdp else 4.pdp
    val startPadding = if (withStartPadding) {
        // These start offsets of 40 and 16 match the close button's end padding, so both buttons
        // sit the same distance from their edges.
        if (isLarge) 40.pdp else 16.pdp
    } else {
        0.pdp
    }
    // Padding comes before clip and clickable, so only the circular image itself responds to taps,
    // not the padded area.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .padding(start = startPadding, top = topPadding)
            .clip(CircleShape)
            .clickable { onClick() }
    )
}

/**
 * Close button component shown at the top end of [AppColumnContainer]
 */
@Composable
fun AppColumnContainerCloseBtn(
    isLarge: Boolean,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
    withPadding: Boolean = true,
) {
    val painter = painterResource(id = 2131230969)
    val paddingModifier = if (withPadding) {
        // The extra 3 sits the close button lower than the back button: 15 when large (12 + 3), 7
        // otherwise (4 + 3).
        Modifier.padding(
            top = (if (isLarge) 12.pdp else 4.pdp) + 3.pdp,
            end = if (isLarge) 40.pdp else 16.pdp
        )
    } else {
        Modifier
    }
    // The caller's modifier, such as the TopEnd alignment, is applied before the padding.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier
            .then(paddingModifier)
            .clip(CircleShape)
            .clickable { onCloseClick() }
    )
}
