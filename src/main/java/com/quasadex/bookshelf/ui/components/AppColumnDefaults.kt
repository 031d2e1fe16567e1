package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.utils.psdp
import layout.ContentWidth

/** Kotlin form of AppColumnContainerDefaults: the column's padding and width fractions. */
object AppColumnDefaults {
    /** Horizontal padding of 16 design units, scaled for the current device class. */
    val contentPadding: Dp
        @Composable @ReadOnlyComposable get() = 16.psdp

    val contentWidth: ContentWidth = ContentWidth(1.0f, 0.65f, 0.6f, 0.34f)
}
