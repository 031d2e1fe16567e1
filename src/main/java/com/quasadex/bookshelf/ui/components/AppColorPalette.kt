package com.quasadex.bookshelf.ui.components

import androidx.compose.ui.graphics.Color

/** Fixed brand colours that do not follow the light/dark theme. */
object AppColorPalette {
    val LIGHT_GOLDEN = Color(0xFFF6D98B)
}
