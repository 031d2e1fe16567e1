package com.quasadex.bookshelf.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import com.quasadex.bookshelf.utils.psdp
import app.theme2.QuasadexTheme

enum class AvatarWithLabelStyle { SMALL, NORMAL, LARGE;

    /**
     * The selector is always larger than the avatar (by 10 psdp for SMALL and NORMAL, 14 for
     * LARGE), leaving a ring around it.
     */
    val selectorSize: Float
        @Composable
        get() = when (this) {
            SMALL -> 70.psdp
            NORMAL -> 80.psdp
            LARGE -> 110.psdp
        }

    val avatarSize: Float
        @Composable
        get() = when (this) {
            SMALL -> 60.psdp
            NORMAL -> 70.psdp
            LARGE -> 96.psdp
        }


    /**
     * NORMAL and LARGE share the label style. Only SMALL uses smallLabel.
     */
    val typography: TextStyle
        @Composable
        get() = when (this) {
            SMALL -> QuasadexTheme.instance.typography.smallLabel
            NORMAL -> QuasadexTheme.instance.typography.label
            LARGE -> QuasadexTheme.instance.typography.label
        }
}
