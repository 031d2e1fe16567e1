/*
 * Adapts onboarding screen flags to AppColumnContainer: isLandscape becomes isInset, isTablet
 * becomes isLarge and header becomes topContent. The only logic here is choosing vertical
 * arrangement and content alignment from the scrollable and showBackButton flags.
 */
package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

@Composable
fun OnboardingColumnContainer(
    isLandscape: Boolean,
    isTablet: Boolean,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    showBackButton: Boolean = true,
    scrollable: Boolean = true,
    showCloseButton: Boolean = false,
    header: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The back button, close button and header are passed straight through; this wrapper only
    // picks the arrangement and alignment.
    AppColumnContainer(
        isInset = isLandscape,
        isLarge = isTablet,
        showBackButton = showBackButton,
        verticalArrangement = if (scrollable) {
            // Scrollable screens centre their content vertically; fixed screens stack it from the
            // top.
            Arrangement.Center
        } else {
            Arrangement.Top
        },
        contentAlignment = if (scrollable && !showBackButton) {
            // Centred horizontally only when both conditions hold. For example, scrollable=true
            // with showBackButton=true falls through to TopStart, and so does any non-scrollable
            // screen.
            Alignment.TopCenter
        } else {
            Alignment.TopStart
        },
        showCloseButton = showCloseButton,
        onBackClick = onBackClick,
        topContent = header,
        scrollable = scrollable,
        content = content,
        modifier = modifier
    )
}
