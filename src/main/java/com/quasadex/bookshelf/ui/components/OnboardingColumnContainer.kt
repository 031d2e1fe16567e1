package com.quasadex.bookshelf.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.common.BillingStatus

@Composable
fun OnboardingColumnContainer(
    showBackButton: Boolean,
    scrollable: Boolean,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    showCloseButton: Boolean = true,
    showHeader: Boolean = true,
    billingStatus: BillingStatus? = null,
    showFooter: Boolean = true,
    showLogo: Boolean = true,
    header: (@Composable ColumnScope.() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    // The back button, close button, header and footer are passed straight through; this wrapper
    // only picks the arrangement and alignment.
    AppColumnContainer(
        showBackButton = showBackButton,
        showFooter = showFooter,
        verticalArrangement = if (scrollable) {
            Arrangement.Center
        } else {
            Arrangement.Top
        },
        horizontalAlignment = if (scrollable && !showBackButton) {
            Alignment.TopCenter
        } else {
            Alignment.TopStart
        },
        showCloseButton = showCloseButton,
        billingStatus = billingStatus,
        showHeader = showHeader,
        showLogo = showLogo,
        onBackClick = onBackClick,
        headerContent = header,
        scrollable = scrollable,
        content = content,
        modifier = modifier
    )
}
