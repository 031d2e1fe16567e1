package com.quasadex.bookshelf.ui.theme

import androidx.compose.ui.graphics.Color

/** Swatches the previews draw backgrounds with. */
object SwatchPalette {
    object PrimarySwatch {
        val Z900 = Color(0xFF003827)
    }

    object SecondarySwatch {
        val Z900 = Color(0xFF00382F)
    }
}
