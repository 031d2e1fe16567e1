package com.quasadex.shared.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import layout.ContentWidth
import layout.widthFraction

/** The width fractions a popup or cover takes (phone, tablet, phone inset, tablet inset). */
typealias BookCoverState = ContentWidth

/** The fraction of [width] for this device class, inset when in landscape. */
@Composable
@ReadOnlyComposable
fun layoutWidthFraction(width: BookCoverState, isLandscape: Boolean): Float = widthFraction(width, isLandscape)
