package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.utils.psdp
import layout.ContentWidth

/** The name the screens and banners use for these defaults. */
typealias AppColumnContainerDefaults = AppColumnDefaults

/** Kotlin form of AppColumnContainerDefaults: the column's padding and width fractions. */
object AppColumnDefaults {
    /** Horizontal padding of 16 design units, scaled for the current device class. */
    val contentPadding: Dp
        @Composable @ReadOnlyComposable get() = 16.psdp

    /** The same padding under the name the screens use. */
    val horizontalPadding: Dp
        @Composable @ReadOnlyComposable get() = contentPadding

    val contentWidth: ContentWidth = ContentWidth(1.0f, 0.65f, 0.6f, 0.34f)
}
