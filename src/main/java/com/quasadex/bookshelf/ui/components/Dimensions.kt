package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.unit.Dp
import com.quasadex.bookshelf.utils.psdp

/** Spacing shared by the banners: the medium space is the column container's padding. */
object Dimensions {
    val spaceMedium: Dp
        @Composable @ReadOnlyComposable get() = 16.psdp
}
