package com.quasadex.shared.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import app.common.BillingStatus
import layout.widthFraction

/** The width fractions a popup or cover takes: app.common.BillingStatus under the name the popups use. */
typealias BookCoverState = BillingStatus

/** The fraction of [width] for this device class and orientation. */
@Composable
@ReadOnlyComposable
fun layoutWidthFraction(width: BookCoverState, isLandscape: Boolean): Float = widthFraction(width, isLandscape)
